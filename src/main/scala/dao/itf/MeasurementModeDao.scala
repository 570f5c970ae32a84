/*
 * Contract for listing a piezometer's measurement modes by integer station id.
 */
package dao.itf

import model.piezometer.MeasurementMode

trait MeasurementModeDao {
  def getByStation(idPiezometer: Int): Seq[MeasurementMode]
}

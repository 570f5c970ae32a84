/*
 * Contract for the water mass linked to a piezometer, if any.
 */
package dao.itf

import model.WaterMassLinkPiezometer

trait WatermassDao {
  def getByStation(codePiezo: Double): Option[WaterMassLinkPiezometer]
}

/*
 * Contract for listing the fitting descriptions recorded for a piezometer.
 */
package dao.itf

import model.piezometer.EquipmentDescription

trait EquipmentDescriptionDao {
  def getByStation(codePiezo: Double): Seq[EquipmentDescription]
}

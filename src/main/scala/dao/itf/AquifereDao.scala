/*
 * Contract for finding the aquifer linked to a piezometer, if any.
 */
package dao.itf

import model.Aquifer

trait AquifereDao {
  def getByStation(codePiezo: Double): Option[Aquifer]
}

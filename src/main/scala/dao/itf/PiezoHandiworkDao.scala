/*
 * Contract for finding the equipment structure of a piezometer, if recorded.
 */
package dao.itf

import model.piezometer.Equipment

trait PiezoHandiworkDao {
  def getByStation(codePiezo: Double): Option[Equipment]
}

/*
 * Contract for listing the recorded usages of a piezometer.
 */
package dao.itf

import model.Usage

trait UsagesDao {
  def getByStation(codePiezo: Double): Seq[Usage]
}

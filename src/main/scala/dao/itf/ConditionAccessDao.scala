/*
 * Contract for listing the access conditions recorded for a piezometer.
 */
package dao.itf

import model.piezometer.AccessibilityMode

trait ConditionAccessDao {
  def getByStation(codePiezo: Double): Seq[AccessibilityMode]
}

/*
 * Contract for reading every row of the AEP stations export.
 */
package dao.itf

import model.AEPModel

trait AEPDao {
  def getAEP(): Seq[AEPModel]
}

/*
 * Contract for looking up a Sandre code's wording within one field.
 */
package dao.itf

import model.SandreCode

trait SandreCodeDao {
  def findByCode(field: String, code: Int): Option[SandreCode]
}

/*
 * Contract for resolving a watershed's numeric code to its name.
 */
package dao.itf

trait WatershedDao {
  def getName(code: Double): Option[String]
}

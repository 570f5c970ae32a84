/*
 * Contract for resolving an optional town code to a town name.
 */
package dao.itf

trait CityDao {
  def getCityName(townCode: Option[String]): Option[String]
}

/*
 * Geographic details of a piezometer read from a database row, each descriptive field optional.
 */
package model.bookmark

import anorm.SqlParser._
import anorm._

case class PiezoInfoGeo(idPiezo: Double, ignMap: Option[String] = None, geoMap: Option[String] = None, parcel: Option[String] = None, section: Option[String] = None)

object PiezoInfoGeo {

  /**
   * The carteign, cartegeologique, parcelle and section columns may be null and then become None.
   */
  val parser: RowParser[PiezoInfoGeo] = {
    get[Double]("codepiezometre") ~
    get[Option[String]]("carteign") ~
    get[Option[String]]("cartegeologique") ~
    get[Option[String]]("parcelle") ~
    get[Option[String]]("section") map{
      case idPiezo ~ ignMap ~ geoMap ~ parcel ~ section
      => PiezoInfoGeo(idPiezo, ignMap, geoMap, parcel, section)
    }
  }

}

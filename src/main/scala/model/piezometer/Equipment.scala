/*
 * Maps one database row to an Equipment through an anorm row parser: the piezometer code column is
 * read as a required Double, and each other column is optional, giving None when null.
 */
package model.piezometer

import anorm.{RowParser, ~}
import anorm.SqlParser.get

object Equipment {
  val parser: RowParser[Equipment] = {
    get[Double]("codepiezometre") ~
      get[Option[String]]("typestation") ~
      get[Option[String]]("typecapteur") ~
      get[Option[String]]("telephonestation") ~
      get[Option[Double]]("profondeurouvrage") ~
      get[Option[Double]]("diametreinterieur") ~
      get[Option[Double]]("diametreexterieur") ~
      get[Option[String]]("commentaires")
  }.map{
    // Values bind in the order the columns are chained above, so reordering either list misplaces
    // fields.
    case idPiezo ~ stationType ~ sensorType ~ phoneNumber ~ depth ~ internalDiameter ~ externalDiameter ~ comment => Equipment(idPiezo, stationType, sensorType, phoneNumber, depth, internalDiameter, externalDiameter, comment)
  }
}
case class Equipment(idPiezo: Double, stationType: Option[String], sensorType: Option[String], phoneNumber: Option[String], depth: Option[Double], internalDiameter: Option[Double], externalDiameter: Option[Double], comment: Option[String])

/*
 * Models one measurement mode of a piezometer. An Anorm row parser builds it from a SQL result row
 * by column name, and a Play JSON Writes renders it under English keys. Both follow the case class
 * field order, so reordering fields means changing the parser's pattern and the Writes chain
 * together.
 */
package model.piezometer

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.functional.syntax.{unlift, _}
import play.api.libs.json.{JsPath, Writes}
import play.api.libs.json.JodaWrites._

/**
 * Only startDate is required; every other field may be absent.
 */
case class MeasurementMode(method: Option[Int],
                           methodLabel: Option[String],
                           periodicity: Option[Int],
                           periodicityLabel: Option[String],
                           startDate: DateTime,
                           endDate: Option[DateTime],
                           comment: Option[String],
                           waterDepth: Option[Double])

object MeasurementMode {
  /**
   * Columns are chained with ~ in constructor order. A row whose datedebut is null or missing
   * fails the parse, while null optional columns become None.
   */
  val parser: RowParser[MeasurementMode] = {
    get[Option[Int]]("methode") ~
      get[Option[String]]("libelle") ~
      get[Option[Int]]("periodicite") ~
      get[Option[String]]("commentaire") ~
      get[DateTime]("datedebut") ~
      get[Option[DateTime]]("datefin") ~
      get[Option[String]]("commentaires") ~
      get[Option[Double]]("profondeurnappe")
  } map {
    case method ~ methodLabel ~ periodicity ~ periodicityLabel ~ startDate ~ endDate ~ comment ~ waterDepth =>
      MeasurementMode(method, methodLabel, periodicity, periodicityLabel, startDate, endDate, comment, waterDepth)
  }

  /**
   * writeNullable drops a key entirely when its value is None, so startDate always appears and the
   * other keys appear only when set.
   */
  implicit val MeasurementModeWrites: Writes[MeasurementMode] = (
    (JsPath \ "method").writeNullable[Int] and
      (JsPath \ "methodLabel").writeNullable[String] and
      (JsPath \ "periodicity").writeNullable[Int] and
      (JsPath \ "periodicityLabel").writeNullable[String] and
      (JsPath \ "startDate").write[DateTime] and
      (JsPath \ "endDate").writeNullable[DateTime] and
      (JsPath \ "comment").writeNullable[String] and
      (JsPath \ "waterDepth").writeNullable[Double]
    )(unlift(MeasurementMode.unapply))


}

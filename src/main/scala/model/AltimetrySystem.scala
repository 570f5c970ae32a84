/*
 * Maps an altimetry row (comment, altitude, label, start date) to a case class by column name;
 * only datedebut is required, so a null start date fails the row.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime

case class AltimetrySystem(comment: Option[String], altitude: Option[Double], label: Option[String], startDate: DateTime)

object AltimetrySystem {
  val parser: RowParser[AltimetrySystem] = {
    get[Option[String]]("commentaire") ~
      get[Option[Double]]("altitude") ~
      get[Option[String]]("libelle") ~
      get[DateTime]("datedebut") map {
      case comment ~ altitude ~ label ~ startDate => AltimetrySystem(comment, altitude, label, startDate)
    }
  }
}

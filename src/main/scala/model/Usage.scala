/*
 * Parses a usage row by column name; datedebut is required, while description and label may be
 * null.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime

case class Usage(startDate: DateTime, description: Option[String], label: Option[String])

object Usage {
  val parser: RowParser[Usage] = {
    get[DateTime]("datedebut") ~
      get[Option[String]]("description") ~
      get[Option[String]]("libelle") map {
      case startDate ~ description ~ label => Usage(startDate, description, label)
    }
  }
}

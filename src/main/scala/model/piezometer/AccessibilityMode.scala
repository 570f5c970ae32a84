/*
 * Maps a database row describing an accessibility mode into a case class through an Anorm row
 * parser.
 */
package model.piezometer;

import anorm.SqlParser.get
import org.joda.time.DateTime
import anorm.RowParser
import anorm.~

case class AccessibilityMode (label:Option[String], startDate:DateTime, conditioncode:Option[Double], description:Option[String])

object AccessibilityMode {
	
  /**
   * Not implicit, so callers pass it explicitly; datedebut is read without Option, so a null there
   * fails the row.
   */
  val parser: RowParser[AccessibilityMode] = {
    get[Option[String]]("libelle") ~
    get[DateTime]("datedebut") ~
    get[Option[Double]]("codecondition") ~
    get[Option[String]]("description")  map {
      case label~startDate~conditioncode~description => 
        AccessibilityMode(label, startDate, conditioncode, description)
    }
  }	
}

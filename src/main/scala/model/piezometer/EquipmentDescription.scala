/*
 * Builds an EquipmentDescription from one SQL result row with an Anorm row parser that reads the
 * columns description, libelle, typeamenagement and datedebut.
 */
package model.piezometer

import anorm.SqlParser._
import anorm.{RowParser, ~}
import org.joda.time.DateTime

case class EquipmentDescription(description: Option[String], label: Option[String],
                                adjustingType: Option[Double], startDate: DateTime)

object EquipmentDescription {
  val parser: RowParser[EquipmentDescription] = {
      // The first three columns come back as None when NULL, while datedebut is required, so a
      // NULL there fails the row parse.
      get[Option[String]]("description") ~
      get[Option[String]]("libelle") ~
      get[Option[Double]]("typeamenagement") ~
      get[DateTime]("datedebut") map {
      case description~label~adjustingType~startDate =>
        EquipmentDescription(description, label, adjustingType, startDate)
    }
  }
}

/*
 * Parses a water mass link row: code_me must be non-null, while the label and European code may be
 * null.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}

case class WaterMassLinkPiezometer(codeMe: String, label: Option[String], codeEu: Option[String])

object WaterMassLinkPiezometer {
  val parser: RowParser[WaterMassLinkPiezometer] = {
    get[String]("code_me") ~
      get[Option[String]]("libelle") ~
      get[Option[String]]("code_europeen") map {
      case codeMe ~ label ~ codeEu => WaterMassLinkPiezometer(codeMe, label, codeEu)
    }
  }
}

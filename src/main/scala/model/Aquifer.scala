/*
 * Parses an aquifer row by column name; the aquifer code is required, while the name, Margat code
 * and comment may be null.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}

case class Aquifer(codeAquifer: Double, name: Option[String], margatCode: Option[String], comment: Option[String])

object Aquifer {
  val parser: RowParser[Aquifer] = {
    get[Double]("codeaquifere") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("codemargat") ~
      get[Option[String]]("commentaire") map {
      case codeAquifer ~ name ~ margatCode ~ comment => Aquifer(codeAquifer, name, margatCode, comment)
    }
  }
}

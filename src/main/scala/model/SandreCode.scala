/*
 * Wraps a Sandre code's nullable libelle column in a one-field case class.
 */
package model

import anorm.SqlParser.get
import anorm.RowParser

case class SandreCode(wording: Option[String])

object SandreCode {
  val parser: RowParser[SandreCode] = get[Option[String]]("libelle").map(SandreCode(_))
}

/*
 * Holds a contributor linked to a piezometer: the contributor's code, name, internal reference and
 * type, the piezometer code, and the link's optional start and end dates, parsed by column name.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime

case class PiezometerContributorLink(idContributor: Double, name: Option[String], internalReference: Option[String],
                                     contributorType: Option[Int], idStation: Double,
                                     startDate: Option[DateTime], endDate: Option[DateTime])

object PiezometerContributorLink {
  val parser: RowParser[PiezometerContributorLink] = {
    // codeintervenant and codepiezometre are read as non-null Doubles, so a null in either makes
    // the whole row fail to parse, while the other five columns may be null.
    get[Double]("codeintervenant") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("referenceinterne") ~
      get[Option[Int]]("typeintervenant") ~
      get[Double]("codepiezometre") ~
      get[Option[DateTime]]("datedebut") ~
      get[Option[DateTime]]("datefin") map {
      case idContributor ~ name ~ internalReference ~ contributorType ~ idStation ~ startDate ~ endDate =>
        PiezometerContributorLink(idContributor, name, internalReference, contributorType, idStation, startDate, endDate)
    }
  }
}

/*
 * Turns a database row that links a piezometer to a network into a case class, then writes that
 * class as JSON. The Anorm parser reads six columns by name, and the Writes sends the same values
 * out under English keys.
 */
package model.piezometer

import anorm._
import anorm.SqlParser._
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json._
import play.api.libs.json.JodaWrites._

case class PiezometerNetworkLinkOutput(idPiezo: Double,
                                       idNetwork: Double,
                                       startDate: Option[DateTime] = None,
                                       endDate: Option[DateTime] = None,
                                       label: Option[String] = None,
                                       mnemonic: Option[String] = None
                                      )

object PiezometerNetworkLinkOutput {
  val parser: RowParser[PiezometerNetworkLinkOutput] = {
    // Each named column must be in the result set or the row fails to parse; the two ids are read
    // as plain Double, so a NULL there also fails, while the four Option columns turn NULL into
    // None.
    get[Double]("codepiezometre") ~
      get[Double]("codereseau") ~
      get[Option[DateTime]]("datedebut") ~
      get[Option[DateTime]]("datefin") ~
      get[Option[String]]("libelle") ~
      get[Option[String]]("mnemonique") map {
      case idPiezo ~ idNetwork ~ startDate ~ endDate ~ label ~ mnemonic =>
        PiezometerNetworkLinkOutput(idPiezo, idNetwork, startDate, endDate, label, mnemonic)
    }
  }

  /**
   * The paths must stay in the constructor's field order, since unapply hands over the tuple by
   * position; writeNullable leaves out a key whose value is None.
   */
  implicit val piezometerNetworkLinkWrites: Writes[PiezometerNetworkLinkOutput] = (
    (JsPath \ "idPiezo").write[Double] and
      (JsPath \ "idNetwork").write[Double] and
      (JsPath \ "startDate").writeNullable[DateTime] and
      (JsPath \ "endDate").writeNullable[DateTime] and
      (JsPath \ "label").writeNullable[String] and
      (JsPath \ "mnemonic").writeNullable[String]
    ) (unlift(PiezometerNetworkLinkOutput.unapply))
}

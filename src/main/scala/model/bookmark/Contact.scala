package model.bookmark

import anorm.SqlParser.get
import anorm.~
import play.api.libs.json._
import play.api.libs.functional.syntax._

/**
 * Only id is required; every other field defaults to None, so Contact(5) is a contact holding just
 * id 5, and cedexCode is numeric while the rest are strings.
 */
case class Contact(
                    id: Int,
                    name: Option[String] = None,
                    address: Option[String] = None,
                    postalBox: Option[String] = None,
                    cityCode: Option[String] = None,
                    phoneTel: Option[String] = None,
                    fax: Option[String] = None,
                    bankCode: Option[String] = None,
                    desktopTel: Option[String] = None,
                    mobile: Option[String] = None,
                    email: Option[String] = None,
                    socialReason: Option[String] = None,
                    title: Option[String] = None,
                    phoneTelSecond: Option[String] = None,
                    comment: Option[String] = None,
                    cedexCode: Option[Double] = None
                  )

object Contact {
  /**
   * The macro derives keys from the field names, so JSON written here uses the same keys that
   * contactRead expects, and None fields are left out.
   */
  implicit val writeContact = Json.writes[Contact]
  /**
   * Row parser whose columns are read in the same order as the constructor parameters; a null
   * column becomes None, while a null or absent codecontact fails the row.
   */
  implicit val parser = {
    get[Int]("codecontact") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("adresse") ~
      get[Option[String]]("codepostal") ~
      get[Option[String]]("codecommune") ~
      get[Option[String]]("telephone") ~
      get[Option[String]]("fax") ~
      get[Option[String]]("comptebancaire") ~
      get[Option[String]]("telbureau") ~
      get[Option[String]]("telportable") ~
      get[Option[String]]("email") ~
      get[Option[String]]("raisonsocial") ~
      get[Option[String]]("titre") ~
      get[Option[String]]("telephone2") ~
      get[Option[String]]("commentaire") ~
      get[Option[Double]]("codecedex") map {
      // The left-nested ~ pairs are unpacked positionally, so adding or reordering a column means
      // changing this pattern and the Contact call in step.
      case id ~ name ~ address ~ postalBox ~ cityCode ~
        phoneTel ~ fax ~ bankCode ~ desktopTel ~ mobile ~
        email ~ socialReason ~ title ~ phoneTelSecond ~
        comment ~ cedexCode => Contact(id, name, address,
        postalBox, cityCode, phoneTel, fax, bankCode, desktopTel,
        mobile, email, socialReason, title, phoneTelSecond,
        comment, cedexCode)
    }
  }

  /**
   * Reads only the id key and ignores the rest, e.g. {"id": 3, "name": "x"} gives 3.
   */
  val idRead: Reads[Int] = (JsPath \ "id").read[Int]
  /**
   * Both keys must be integers: {"id": 1, "replaceId": 2} gives (1, 2), and a missing key yields a
   * JsError.
   */
  val replaceIdsRead: Reads[(Int, Int)] = ((JsPath \ "id").read[Int] and (JsPath \ "replaceId").read[Int]).tupled
  /**
   * Missing or null keys give None through readNullable, while a wrongly typed value fails the
   * whole read.
   */
  val contactRead: Reads[Contact] = (
    (JsPath \ "id").read[Int] and
      (JsPath \ "name").readNullable[String] and
      (JsPath \ "address").readNullable[String] and
      (JsPath \ "postalBox").readNullable[String] and
      (JsPath \ "cityCode").readNullable[String] and
      (JsPath \ "phoneTel").readNullable[String] and
      (JsPath \ "fax").readNullable[String] and
      (JsPath \ "bankCode").readNullable[String] and
      (JsPath \ "desktopTel").readNullable[String] and
      (JsPath \ "mobile").readNullable[String] and
      (JsPath \ "email").readNullable[String] and
      (JsPath \ "socialReason").readNullable[String] and
      (JsPath \ "title").readNullable[String] and
      (JsPath \ "phoneTelSecond").readNullable[String] and
      (JsPath \ "comment").readNullable[String] and
      (JsPath \ "cedexCode").readNullable[Double]
    )(Contact.apply _)
}

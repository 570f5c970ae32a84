package model.filter

import play.api.libs.json._
import anorm._
import play.api.libs.functional.syntax._
import anorm.SqlParser._
/**
 * A selection list for an input in a form
 *
 * @constructor
 * @param module concerned module
 * @param code internal code of the list
 * @param name name of the list
 * @param sort how the list should be sorted in the form
 * @param selected does the filter have at least one selected value?
 * @param login login of the user if this value is user specific
 */
case class UserList(module:String, code:String, name:String, sort:String, selected:String, login:Option[String], request:Option[String])

object UserList {

  /**
   * Only loginmaj and requete may be NULL; a NULL in any other column makes the row fail to parse.
   */
  implicit val parser: RowParser[UserList] = {
    get[String]("module") ~
      get[String]("codeliste") ~
      get[String]("libelleliste") ~
      get[String]("tri") ~
      get[String]("selectionfiltre") ~
      get[Option[String]]("loginmaj") ~ 
      get[Option[String]]("requete") map {
        case module~code~name~sort~selected~login~request => UserList(module, code, name, sort, selected, login, request)
      }
  }
  
  /**
   * Paths follow the field order unapply returns; a None login or request omits its key rather
   * than writing null.
   */
  implicit val writes: Writes[UserList] = (
      (JsPath \ "module").write[String] and
      (JsPath \ "code").write[String] and
      (JsPath \ "name").write[String] and
      (JsPath \ "sort").write[String] and
      (JsPath \ "selected").write[String] and
      (JsPath \ "login").writeNullable[String] and
      (JsPath \ "request").writeNullable[String]
  )(unlift(UserList.unapply))
  
}

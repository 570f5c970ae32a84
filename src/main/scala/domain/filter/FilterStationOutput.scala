/*
 * Copies a UserList's name, code and module into a flat record, which serializes to a JSON object
 * with those three string keys.
 */
package domain.filter

import model.filter.UserList
import play.api.libs.json._
import play.api.libs.functional.syntax._

case class FilterStationOutput(name: String, code: String, module: String)

object FilterStationOutput {
  /**
   * The key order must match the tuple order from unapply, or values land under the wrong keys.
   */
  implicit val writes: OWrites[FilterStationOutput] = (
    (JsPath \ "name").write[String] and
    (JsPath \ "code").write[String] and
    (JsPath \ "module").write[String]
  )(unlift(FilterStationOutput.unapply))

  def toFilterStationOutput(userList: UserList): FilterStationOutput = {
    new FilterStationOutput(userList.name, userList.code, userList.module)
  }
}

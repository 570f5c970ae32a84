/*
 * Models a piezometer as the JSON document exchanged with the station service, with every field
 * optional and defaulting to None. A partial reply still reads, and Piezometer(error = Some(500))
 * can mark a failed call. Unlike Qualitometer, id, nature, projection, fieldMode and contactCode
 * are Ints, so a reply carrying a fractional value there fails to read. RpcPiezometerDao then
 * returns the error-500 piezometer instead.
 */
package model.piezometer

import ai.x.play.json.Jsonx
import org.joda.time.DateTime
import play.api.libs.json.{Format, JodaReads, JodaWrites}

/**
  * Piezometer as the station service answers it; error is set when no station could be read.
  */
case class Piezometer(id: Option[Int] = None,
                      code: Option[String] = None,
                      name: Option[String] = None,
                      nature: Option[Int] = None,
                      creation: Option[DateTime] = None,
                      close: Option[DateTime] = None,
                      x: Option[Double] = None,
                      y: Option[Double] = None,
                      projection: Option[Int] = None,
                      altitude: Option[Double] = None,
                      comment: Option[String] = None,
                      townCode: Option[String] = None,
                      designation: Option[String] = None,
                      waterSourceType: Option[String] = None,
                      address: Option[String] = None,
                      fieldMode: Option[Int] = None,
                      stateCode: Option[Double] = None,
                      localization: Option[String] = None,
                      contactCode: Option[Int] = None,
                      watershedCode: Option[Double] = None,
                      cote: Option[Int] = None,
                      countryCode: Option[String] = None,
                      internQualitoCode: Option[String] = None,
                      jobExecutionId: Option[Int] = None,
                      updateDate: Option[DateTime] = None,
                      updateLogin: Option[String] = None,
                      roundNumber: Option[Int] = None,
                      error: Option[Int] = None)

/**
 * These imports put the implicit Joda DateTime reads and writes in scope, as needed for creation,
 * close and updateDate.
 */
object Piezometer {
  import JodaReads._
  import JodaWrites._

  /**
   * Each field name is its JSON key; any field absent from the reply is read as None.
   */
  implicit val format: Format[Piezometer] = Jsonx.formatCaseClass[Piezometer]
}

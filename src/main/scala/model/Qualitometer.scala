/*
 * Models a qualitometer as the JSON document exchanged with the station service. Every field is
 * optional with a None default, so a partial reply still reads, and Qualitometer(error =
 * Some(500)) can stand for a failed call, as RpcQualitometerDao builds it. The companion brings
 * Joda readers and writers into scope before deriving the format, which the creation and close
 * DateTime fields need. Jsonx.formatCaseClass is used to derive the format because the class has
 * well over 22 fields.
 */
package model

import ai.x.play.json.Jsonx
import org.joda.time.DateTime
import play.api.libs.json.{Format, JodaReads, JodaWrites}

/**
  * Qualitometer as the station service answers it; error is set when no station could be read.
  */
case class Qualitometer(id: Option[Double] = None,
                        code: Option[String] = None,
                        name: Option[String] = None,
                        nature: Option[Double] = None,
                        creation: Option[DateTime] = None,
                        close: Option[DateTime] = None,
                        x: Option[Double] = None,
                        y: Option[Double] = None,
                        projection: Option[Double] = None,
                        altitude: Option[Double] = None,
                        comment: Option[String] = None,
                        townCode: Option[String] = None,
                        designation: Option[String] = None,
                        startDepth: Option[Double] = None,
                        endDepth: Option[Double] = None,
                        recommendDepth: Option[Double] = None,
                        finality: Option[String] = None,
                        qualitometerType: Option[Double] = None,
                        waterSourceType: Option[String] = None,
                        address: Option[String] = None,
                        fieldMode: Option[Double] = None,
                        stateCode: Option[Double] = None,
                        location: Option[String] = None,
                        contactCode: Option[Double] = None,
                        qualityCode: Option[Double] = None,
                        representativenessCode: Option[Double] = None,
                        watershed: Option[Double] = None,
                        her1: Option[Double] = None,
                        her2: Option[Double] = None,
                        hydroCode: Option[String] = None,
                        strahlerRank: Option[Double] = None,
                        strahlerValue: Option[Int] = None,
                        frType: Option[Double] = None,
                        canal: Option[String] = None,
                        niveautypologiquetheo: Option[Double] = None,
                        pk: Option[Double] = None,
                        watershedSurfaceArea: Option[Double] = None,
                        watershed2: Option[Double] = None,
                        watershed3: Option[Double] = None,
                        watershed4: Option[Double] = None,
                        slope: Option[Double] = None,
                        confidential: Option[String] = None,
                        qualitointerCode: Option[String] = None,
                        river: Option[String] = None,
                        calciumClass: Option[Int] = None,
                        fishCode: Option[Int] = None,
                        previsionalVisitNumber: Option[Int] = None,
                        declarationTownCode: Option[String] = None,
                        error: Option[Int] = None)

/**
 * These imports put the implicit Joda DateTime reads and writes in scope; without them the
 * derivation below has no format for creation and close and does not compile.
 */
object Qualitometer {
  import JodaReads._
  import JodaWrites._

  /**
   * Field names are the JSON keys, so renaming a field changes which key is read or written. For
   * example, {"id": 12, "name": "X"} reads as id Some(12.0) and name Some("X"), with every other
   * field None.
   */
  implicit val format: Format[Qualitometer] = Jsonx.formatCaseClass[Qualitometer]
}

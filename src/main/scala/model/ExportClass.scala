package model

import play.api.libs.functional.syntax._
import play.api.libs.json._

/**
  * EXPORT_DATA message: the export type (csv or xlsx) and its rows of cells (value, cellType, color).
  */
case class ExportClass(exportType: String, data: Seq[Seq[JsObject]])

object ExportClass {
  val defaultReads: Reads[ExportClass] = (
    (JsPath \ "type").read[String] and
      (JsPath \ "data").read[Seq[Seq[JsObject]]]
    )(ExportClass.apply _)
}

package domain.modelExport

import play.api.libs.json.{Json, Reads}

/**
  * Export request: the station, its type and the model file to fill.
  */
case class ModelExportInput(stationId: Double, stationType: String, filenameModelExport: String, user: String)

object ModelExportInput {
  implicit val reads: Reads[ModelExportInput] = Json.reads[ModelExportInput]
}

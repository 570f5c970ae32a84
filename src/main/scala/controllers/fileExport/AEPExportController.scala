/*
 * Handles a JSON export request: once it validates as ModelExportInput, all AEP records are loaded
 * through the DAO and built into a spreadsheet. The reply is a JSON string holding either the
 * Base64 file or an error code.
 */
package controllers.fileExport

import java.util.Base64
import javax.inject.Inject

import dao.itf.AEPDao
import domain.modelExport.ModelExportInput
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import model.AEPModel
import model.bookmark.AepExcelBuilder
import play.api.Environment
import play.api.libs.json.{JsValue, Json}

class AEPExportController  @Inject()(
                                 implicit logUtil: LogUtil,
                                 aepDaoExport: AEPDao,
                                 environment: Environment
                               ) extends Producer {

  def export(message: JsValue): String = {
    // Invalid input yields a 400 error JSON instead of an exception; the parsed input's fields
    // serve only the not-found log.
    message.validate[ModelExportInput].fold(
      error => {
        logUtil.error("Error validate message for export with file model : °" + error)
        Json.obj("error" -> 400).toString
      },
      modelExportInput => {
        getAEP() match {
          case Some(aep) =>
            val aepExcelBuilder = new AepExcelBuilder()
            val result = aepExcelBuilder.buildDocument(aep, "aep_export.xls")(environment)
            // Base64 turns the binary workbook into text so it can travel inside the JSON reply.
            val encodedContent = new String(Base64.getEncoder.encode(result))
            Json.obj("file" -> Json.obj("filename" -> "aep_export.xlsx", "content" -> encodedContent)).toString()

          case None =>
            logUtil.error("No station found for station with id : " + modelExportInput.stationId + " and type : " + modelExportInput.stationType)
            Json.obj("error" -> 404).toString
        }
      }
    )
  }

  /**
   * Option turns a null DAO result into None, which export answers with 404; an empty Seq still
   * counts as Some.
   */
  def getAEP(): Option[Seq[AEPModel]] = Option(aepDaoExport.getAEP)

}

/*
 * Builds a Word or Excel document from a model file and one station's data, and returns it as a
 * JSON string holding the file name and Base64 content. export validates the incoming message,
 * loads the station through getStationModelExport and checks the model file's extension with
 * getExtension. It then fills a fresh MapOfBookmarks with the piezometer or qualitometer builder
 * and passes that map to WordBuilder or ExcelBuilder. Every outcome is a JSON string: an invalid
 * message gives error 400, and a missing station or unsupported extension gives 404. The station
 * lookup runs first, so a request that fails both checks reports the station error.
 */
package controllers.fileExport

import java.util.Base64

import javax.inject.Inject
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import constants.{ExtensionTypeConstants, StationTypeConstants}
import dao.itf._
import dao.rpc.{RpcPiezometerDao, RpcQualitometerDao}
import domain.modelExport.{ModelExportInput, StationModelExport}
import model.Qualitometer
import model.bookmark.{ExcelBuilder, MapOfBookmarks, PiezoBookmarkBuilder, QualitoBookmarkBuilder, WordBuilder}
import model.piezometer.Piezometer
import play.api.Environment
import play.api.libs.json.{JsValue, Json}

/**
 * The DAOs are injected as implicits, but export passes the subset each bookmark builder needs
 * explicitly.
 */
class ModelFileExportController @Inject()(implicit logUtil: LogUtil, piezometerDao: RpcPiezometerDao,
                                          qualitometerDao: RpcQualitometerDao, cityDao: CityDao, contactDao: ContactDao, altimetryDao: AltimetryDao,
                                          localisationDao: LocalisationDao, qualitometerPointDao: QualitometerPointDao, watershedDao: WatershedDao,
                                          sandreCodeDao: SandreCodeDao, piezometerNetworkLinkDao: PiezometerNetworkLinkDao,
                                          networkDao: NetworkDao, environment: Environment, aquifereDao: AquifereDao, piezometerGeoInfoDao: PiezometerGeoInfoDao,
                                          measurementModeDao: MeasurementModeDao, piezoHandiworkDao: PiezoHandiworkDao, contributorLinkDao: ContributorLinkDao,
                                          watermassDao: WatermassDao, conditionAccessDao: ConditionAccessDao, usagesDao: UsagesDao, equipmentDescriptionDao: EquipmentDescriptionDao) extends Producer {

    /**
     * Never throws for a bad message or a lookup failure; those paths log and return an error
     * object instead of a file.
     */
    def export(message: JsValue): String = {
      message.validate[ModelExportInput].fold(
        error => {
          logUtil.error("Error validate message for export with file model : °" + error)
          Json.obj("error" -> 400).toString
        },
        modelExportInput => {
          // A new map and new builders are created on each call, so no bookmark state is shared
          // between exports.
          val m: MapOfBookmarks = new MapOfBookmarks
          val qBuilder = new QualitoBookmarkBuilder()(cityDao, contactDao, altimetryDao, localisationDao,
            qualitometerPointDao, watershedDao, sandreCodeDao)
          val pBuilder = new PiezoBookmarkBuilder()(cityDao, contactDao, altimetryDao, localisationDao, watershedDao,
            piezometerNetworkLinkDao, sandreCodeDao, networkDao, piezometerGeoInfoDao, aquifereDao,
            measurementModeDao, piezoHandiworkDao, contributorLinkDao, watermassDao,
            conditionAccessDao, usagesDao, equipmentDescriptionDao)
          getStationModelExport(modelExportInput) match {
            case Some(stationModelExport) =>
              getExtension(modelExportInput) match {
                case Some(extension) =>
                  // init runs only after both the station and the extension checks succeed, and
                  // before any builder writes markers.
                  m.init()
                  stationModelExport.stationType match {
                    case StationTypeConstants.STATION_TYPE_PIEZOMETER => pBuilder.getMarkers(m, stationModelExport)
                    case StationTypeConstants.STATION_TYPE_QUALITOMETER => qBuilder.getMarkers(m, stationModelExport)
                    // The value of this match is discarded; only the contents of m are read
                    // afterwards.
                    case _ => None
                  }
                  // output file name: model file name without its last extension, followed by the export postfix
                  extension match {
                    // This match has no default case because getExtension only returns one of
                    // these three values.
                    case ExtensionTypeConstants.EXTENSION_TYPE_WORD | ExtensionTypeConstants.EXTENSION_TYPE_WORD_MODEL => {
                      val wordBuilder: WordBuilder = new WordBuilder
                      // The split keeps everything before the last dot, so "fiche.v2.docx" becomes
                      // "fiche.v2" followed by the postfix, and a name without a dot is kept
                      // whole. The response still carries the original model file name.
                      val result = wordBuilder.buildDocument(m, modelExportInput.filenameModelExport, modelExportInput.filenameModelExport.split("\\.(?=[^\\.]+$)")(0) + ExtensionTypeConstants.EXPORTED_POSTFIX)(environment)
                      // Base64 output is plain ASCII, so building a String from the encoded bytes
                      // cannot garble it.
                      val encodedContent = new String(Base64.getEncoder.encode(result))
                      Json.obj("file" -> Json.obj(
                        "filename" -> modelExportInput.filenameModelExport,
                        "content" -> encodedContent
                      )).toString()
                    }
                    case ExtensionTypeConstants.EXTENSION_TYPE_EXCEL => {
                      val excelBuilder: ExcelBuilder = new ExcelBuilder
                      // Same steps as the Word branch, with the same output-name rule, but built
                      // by ExcelBuilder.
                      val result = excelBuilder.buildDocument(m, modelExportInput.filenameModelExport, modelExportInput.filenameModelExport.split("\\.(?=[^\\.]+$)")(0) + ExtensionTypeConstants.EXPORTED_POSTFIX)(environment)
                      val encodedContent = new String(Base64.getEncoder.encode(result))
                      Json.obj("file" -> Json.obj(
                        "filename" -> modelExportInput.filenameModelExport,
                        "content" -> encodedContent
                      )).toString()
                    }
                  }
                case None =>
                  logUtil.error("Extension not matching : " + modelExportInput.filenameModelExport + " unable to export without .xlsm or .docx extensions")
                  Json.obj("error" -> 404).toString
              }
            case None =>
              logUtil.error("No station found for station with id : " + modelExportInput.stationId + " and type : " + modelExportInput.stationType)
              Json.obj("error" -> 404).toString
          }
        })
    }

  def getExtension(input: ModelExportInput): Option[String] = {
    // Splits on every dot and keeps the last piece, so "a.b.docx" yields "docx". The comparison
    // below is exact and case-sensitive.
    val extension = input.filenameModelExport.split("\\.").last
    extension match {
      case ExtensionTypeConstants.EXTENSION_TYPE_WORD_MODEL => Some(extension)
      case ExtensionTypeConstants.EXTENSION_TYPE_WORD => Some(extension)
      case ExtensionTypeConstants.EXTENSION_TYPE_EXCEL => Some(extension)
      case _ => None
    }
  }

  def getStationModelExport(input: ModelExportInput): Option[StationModelExport] = {
    input.stationType match {
      case StationTypeConstants.STATION_TYPE_PIEZOMETER => {
        // The DAO reports a failed lookup through the error field of the returned station, not
        // with an exception or an empty result.
        val result: Piezometer = piezometerDao.getWithId(input.user, input.stationId.toInt)
        if (result.error.isDefined) {
          None
        }
        else {
          Some(StationModelExport.toStationModelExport(result))
        }
      }
      case StationTypeConstants.STATION_TYPE_QUALITOMETER => {
        val result: Qualitometer = qualitometerDao.getWithId(input.user, input.stationId.toInt)
        if (result.error.isDefined) {
          None
        }
        else {
          Some(StationModelExport.toStationModelExport(result))
        }
      }
      // Any other station type yields None, which export reports as a 404.
      case _ => None
    }
  }

}

package controllers

import java.awt.Color
import java.io.{ByteArrayOutputStream, File}
import java.util.Base64
import javax.inject.{Inject, Singleton}

import controllers.fileExport.{AEPExportController, ModelFileExportController}
import domain.modelExport.ModelExportInput
import fr.aquasys.rabbitmq.api.{RPC, RoutingStore}
import fr.aquasys.rabbitmq.api.constant.ExportRouting
import fr.aquasys.rabbitmq.util.LogUtil
import model.ExportClass
import org.apache.poi.ss.usermodel.{BorderStyle, Cell, CellStyle}
import org.apache.poi.xssf.streaming.SXSSFWorkbook
import org.apache.poi.xssf.usermodel.{XSSFCellStyle, XSSFColor}
import play.api.libs.concurrent.Execution
import play.api.libs.json.{JsArray, JsValue}
import play.api.libs.json.Json
import qesout.controller.QesoutController

import scala.concurrent.ExecutionContext
import scala.util.{Failure, Success, Try}

@Singleton
class ExportController @Inject()(implicit logUtil: LogUtil, qesoutController: QesoutController,
                                 modelFileExportController : ModelFileExportController, aepExportController : AEPExportController) extends RPC {

  implicit val context: ExecutionContext = play.api.libs.concurrent.Execution.Implicits.defaultContext

  def export(message: JsValue): String = {
    Try {
      val data = (message \ "data").as[JsArray]
      val exportType = (message \ "type").as[String]
      exportType match {
        case "csv" => {
          val result = csvExport(data)
          // File bytes are Base64 encoded so they can travel inside a JSON string.
          Json.obj(
            "file" -> Json.obj(
              "filename" -> "export_data.csv",
              "content" -> new String(Base64.getEncoder.encode(result))
            )
          ).toString()
        }
        case "xlsx" => {
          val result = xlsExport(data)
          Json.obj(
            "file" -> Json.obj(
              "filename" -> "export_data.xlsx",
              "content" -> new String(Base64.getEncoder.encode(result))
            )
          ).toString()
        }
        // Unknown types are logged and answered with the same 400 payload as parse failures.
        case _ => {
          logUtil.error("No Export Type to export job :\n")
          Json.obj(
            "error" -> 400
          ).toString()
        }
      }
    } match {
      case Success(res) => res
      // Missing "data" or "type", rows that are not arrays, and bad numbers all end here with the
      // same payload as an unknown type.
      case Failure (err) => logUtil.error("Error validate Json to get search parameters :\n" + err.toString)
        Json.obj(
          "error" -> 400
        ).toString()
    }
  }

  /**
    * Convert data to csv export
    * @param values : data
    * @return : csv export
    */
  def csvExport(values: JsArray): Array[Byte] = {
    val content: StringBuffer = new StringBuffer()
    values.value.foreach(jsonRow => {
      val row : StringBuffer = new StringBuffer("")
      jsonRow.as[JsArray].value.foreach(jsonElem => {
        // A missing or non-string "value" becomes an empty field. Every field, including the last
        // one, is followed by ";". A value holding ";", a quote or a line break is quoted, its quotes doubled.
        val value = jsonElem.\("value").asOpt[String].getOrElse("")
        row.append(if (value.exists(";\"\r\n".contains(_))) "\"" + value.replace("\"", "\"\"") + "\"" else value)
        row.append(";")
      })
      content.append(row)
      content.append(System.lineSeparator())
    })
    // Uses the platform default charset and line separator, so the bytes depend on the host.
    content.toString.getBytes
  }

  /**
    * Convert data to xls export
    * @param values : data
    * @return : xls export
    */
  def xlsExport(values: JsArray): Array[Byte] = {
    val byteOut = new ByteArrayOutputStream()
    val workbook = new SXSSFWorkbook()
    val worksheet = workbook.createSheet("Export")
    worksheet.trackAllColumnsForAutoSizing()
    // Counted from the first row only, so columns present only in later, wider rows are never
    // auto-sized.
    var nbCols = 0
    var rowIndex = 0
    val defaultStyle = getDefaultStyle(workbook)
    // One style for each cell type and colour, shared by all their cells
    val styles = scala.collection.mutable.Map[(String, String), CellStyle]()
    val length = values.value.length
    values.value.foreach(jsonRow => {
      val row = worksheet.createRow(rowIndex)
      var colIndex = 0

      jsonRow.as[JsArray].value.foreach(jsonElem => {
        val cell = row.createCell(colIndex)
        val value = jsonElem.\("value").asOpt[String].getOrElse("")
        val cellType = jsonElem.\("cellType").asOpt[String].getOrElse("string")
        val color = jsonElem.\("color").asOpt[String].getOrElse("white")

        if (rowIndex == 0) {
          // A fresh header style and bold font are created for each header cell.
          cell.setCellStyle(setHeaderStyleCell(workbook))
          // The value is set before the type so that the cell type is applied to a cell that
          // already holds its value.
          setCellValue(cellType, value, cell)
          cell.setCellType(setHeaderTypeCell())
          nbCols += 1
        } else {
          cell.setCellStyle(styles.getOrElseUpdate((cellType, color), setStyleCell(cellType, color, workbook, defaultStyle)))
          setCellValue(cellType, value, cell)
          cell.setCellType(setTypeCell(cellType))
        }
        colIndex += 1
      })
      rowIndex += 1

      // SXSSFWorkbook keeps only a window of recent rows in memory (100 by default), and
      // autoSizeColumn measures only rows still held, so sizing runs once at row 99, or at the
      // last row when there are fewer than 100. An empty data array never sizes columns.
      if (rowIndex == 99 || ((rowIndex < 100) && rowIndex == length))
        for(j <- 0 until nbCols) worksheet.autoSizeColumn(j)
    })
    workbook.write(byteOut)
    byteOut.close()
    workbook.dispose()
    byteOut.toByteArray
  }

  /**
    *
    * @param workbook : workbook export
    * @return : header style of a worksheet
    */
  def setHeaderStyleCell(workbook: SXSSFWorkbook): CellStyle = {
    val defaultFont = workbook.createFont
    defaultFont.setBold(true)
    val cellStyle = workbook.createCellStyle
    cellStyle.setAlignment(CellStyle.ALIGN_CENTER)
    cellStyle.setBorderBottom(BorderStyle.THIN)
    cellStyle.setBorderTop(BorderStyle.THIN)
    cellStyle.setBorderRight(BorderStyle.THIN)
    cellStyle.setBorderLeft(BorderStyle.THIN)
    cellStyle.setFont(defaultFont)
    cellStyle
  }

  /**
    *
    * @param workbook :  workbook export
    * @return style of a low level cell
    */
  def getDefaultStyle(workbook: SXSSFWorkbook): CellStyle = {
    val cellStyle = workbook.createCellStyle
    cellStyle.setAlignment(CellStyle.ALIGN_LEFT)
    cellStyle.setBorderBottom(BorderStyle.THIN)
    cellStyle.setBorderTop(BorderStyle.THIN)
    cellStyle.setBorderRight(BorderStyle.THIN)
    cellStyle.setBorderLeft(BorderStyle.THIN)
    cellStyle
  }

  /**
    *
    * @param cellType : string or number
    * @param color : color of cell
    * @param workbook : workbook export
    * @param default : default style cell
    * @return style of a low level cell
    */
  def setStyleCell(cellType: String, color: String, workbook: SXSSFWorkbook, default: CellStyle) : CellStyle = {
    // Plain white text cells share the default style. Every other call creates a new style.
    if (color == "white" && cellType == "string") return default
    val cellStyle = workbook.createCellStyle.asInstanceOf[XSSFCellStyle]
    if (cellType == "number")
      cellStyle.setAlignment(CellStyle.ALIGN_RIGHT)
    else
      cellStyle.setAlignment(CellStyle.ALIGN_LEFT)
    cellStyle.setBorderBottom(BorderStyle.THIN)
    cellStyle.setBorderTop(BorderStyle.THIN)
    cellStyle.setBorderRight(BorderStyle.THIN)
    cellStyle.setBorderLeft(BorderStyle.THIN)

    val finalColor = color match {
      case "red" =>  new XSSFColor(new Color(254, 0, 2))
      case "blue" => new XSSFColor(new Color(0, 255, 255))
      case "green" => new XSSFColor(new Color(0, 254, 0))
      case "yellow" => new XSSFColor(new Color(255, 254, 0))
      case "orange" => new XSSFColor(new Color(255, 153, 0))
      case "gray" => new XSSFColor(new Color(128,128,128))
      // Auto colours carry no fill, so white and unknown colour names leave the cell unfilled.
      case "white" => {
        val color = new XSSFColor(new Color(128,128,128)); color.setAuto(true); color
      }
      case _ => {
        val color = new XSSFColor(new Color(128,128,128)); color.setAuto(true); color
      }
    }

    // Fill colour and solid pattern are only set together, so there is never a pattern without a
    // colour.
    if (!finalColor.isAuto) {
      cellStyle.setFillForegroundColor(finalColor)
      cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND)
    }
    cellStyle
  }

  /**
    *
    * @return : string type
    */
  def setHeaderTypeCell() : Int = { Cell.CELL_TYPE_STRING }

  /**
    *
    * @param cType : string or number
    * @return : type of a low level cell
    */
  def setTypeCell(cType: String) : Int = {
    if (cType == "number") Cell.CELL_TYPE_NUMERIC else Cell.CELL_TYPE_STRING
  }

  /**
    * Set the value for a given cell
    * @param cellType : string or number
    * @param value : value
    * @param cell : at Row Rownum and column num
    */
  def setCellValue(cellType: String, value: String, cell: Cell): Unit = {
    if (value != "" && value != "[object Object]")
      if (cellType == "number")
        cell.setCellValue(value.toDouble)
      else
        cell.setCellValue(value)
    else
      cell.setCellValue("")
  }

  /**
    * Get All model files from the model directory
    * @param message : no parameters required
    * @return : a JsArray containing all model file name
    */
  def getModelFiles(message: JsValue): String = {
    // An unset variable, or a path that is not an existing directory, yields an empty JSON array.
    // Subdirectories are skipped.
    val modelEnvVar = System.getenv("MODELS_DIRECTORY")
    if(modelEnvVar != null) {
      val file = new File(modelEnvVar)
      if (file.exists && file.isDirectory) {
        Json.toJson(file.listFiles.filter(_.isFile).map(_.getName).toList).toString
      } else {
        Json.toJson(Seq.empty[String]).toString
      }
    } else {
      Json.toJson(Seq.empty[String]).toString
    }
  }

  /**
    * Init the rpc
    * @return : rpc
    */
  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) = {
    (ExportRouting.EXPORT_MODEL_FILE_RPC, RoutingStore.RPC_EXCHANGE,
      Seq(
        ((message: JsValue) => aepExportController.export(message), ExportRouting.EXPORT_AEP_FILE, Some(ModelExportInput.getClass)),
        ((message: JsValue) => modelFileExportController.export(message), ExportRouting.EXPORT_MODEL_FILE, Some(ModelExportInput.getClass)),
        ((message: JsValue) => export(message), ExportRouting.EXPORT_DATA, Some(ExportClass.defaultReads.getClass)),
        ((message: JsValue) => getModelFiles(message), ExportRouting.GET_ALL_MODELS_IN_ENVIRONMENT, None)))
  }
}

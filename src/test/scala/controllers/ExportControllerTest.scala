/*
 * Drives the export service through support.Service's RPC helper and checks its replies. It covers
 * the model file listing, the CSV and XLSX renderings of EXPORT_DATA rows, and the 400 answer to
 * bad requests. Each test sends a JSON request on an ExportRouting key and reads back the returned
 * file bytes with Service.fileContent.
 */
package controllers

import java.io.{ByteArrayInputStream, File}

import fr.aquasys.rabbitmq.api.constant.ExportRouting
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.xssf.usermodel.{XSSFCellStyle, XSSFWorkbook}
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsArray, Json}
import support.Service

class ExportControllerTest {
  /**
   * Shared three-row table: a header row, a row with a red text cell and a numeric cell, and a row
   * with an empty cell and a green number.
   */
  private val rows = Json.parse(
    """[[{"value":"Code"},{"value":"Mesure"}],
      | [{"value":"A1","color":"red"},{"value":"12.5","cellType":"number"}],
      | [{},{"value":"3","cellType":"number","color":"green"}]]""".stripMargin)

  @Test
  def serviceListensAndAnswersTheModelFiles(): Unit = {
    // The freshly created empty file must appear in the listing alongside the model already
    // present in the models directory.
    new File(Service.modelsDirectory, "fiche.docx").createNewFile()
    val names = Service.rpc(ExportRouting.GET_ALL_MODELS_IN_ENVIRONMENT, Json.obj()).as[Seq[String]]
    assertTrue(names.contains("fiche.docx"))
    assertTrue(names.contains("aep_export.xls"))
  }

  @Test
  def csvExportGivesOneLinePerRowWithASemicolonAfterEachValue(): Unit = {
    val reply = Service.rpc(ExportRouting.EXPORT_DATA, Json.obj("type" -> "csv", "data" -> rows))
    assertEquals("export_data.csv", (reply \ "file" \ "filename").as[String])
    val nl = System.lineSeparator
    // Every value, the last one included, is followed by a semicolon, and the empty cell object
    // gives an empty field.
    assertEquals("Code;Mesure;" + nl + "A1;12.5;" + nl + ";3;" + nl, new String(Service.fileContent(reply)))
    val quoted = Service.rpc(ExportRouting.EXPORT_DATA, Json.obj("type" -> "csv",
      "data" -> Json.arr(Json.arr(Json.obj("value" -> "a;b"), Json.obj("value" -> "dit \"oui\""), Json.obj("value" -> "c")))))
    // Values holding a semicolon or a quote are wrapped in quotes with inner quotes doubled, while
    // plain values stay bare.
    assertEquals("\"a;b\";\"dit \"\"oui\"\"\";c;" + nl, new String(Service.fileContent(quoted)))
  }

  @Test
  def xlsxExportFollowsTheHeaderColoursAndNumbersAndLeavesNoTemporaryFile(): Unit = {
    val temporaryFiles = new File(System.getProperty("java.io.tmpdir"), "poifiles")
    // POI's temporary file directory is counted before and after the export, so an export that
    // leaves a file behind fails the test.
    def count = Option(temporaryFiles.list).map(_.length).getOrElse(0)
    val before = count
    val reply = Service.rpc(ExportRouting.EXPORT_DATA, Json.obj("type" -> "xlsx", "data" -> rows))
    assertEquals(before, count)
    assertEquals("export_data.xlsx", (reply \ "file" \ "filename").as[String])
    val sheet = new XSSFWorkbook(new ByteArrayInputStream(Service.fileContent(reply))).getSheet("Export")
    assertEquals("Mesure", sheet.getRow(0).getCell(1).getStringCellValue)
    val number = sheet.getRow(1).getCell(1)
    assertEquals(Cell.CELL_TYPE_NUMERIC, number.getCellType)
    assertEquals(12.5, number.getNumericCellValue, 0)
    val red = sheet.getRow(1).getCell(0).getCellStyle.asInstanceOf[XSSFCellStyle].getFillForegroundXSSFColor
    // The cell coloured "red" must carry exactly these RGB fill bytes, while the uncoloured header
    // cell has no fill.
    assertArrayEquals(Array[Byte](254.toByte, 0, 2), red.getRGB)
    assertNull(sheet.getRow(0).getCell(0).getCellStyle.asInstanceOf[XSSFCellStyle].getFillForegroundXSSFColor)
    // A cell object with no value is written as an empty string cell.
    assertEquals("", sheet.getRow(2).getCell(0).getStringCellValue)
  }

  @Test
  def xlsxExportOfMoreNumbersThanTheStyleLimitSharesTheirStyle(): Unit = {
    // 650 rows of 100 numeric cells make 65,000 numbers, more than the workbook's style limit, so
    // creating one style per cell would fail.
    val numbers = Seq.fill(650)(JsArray(Seq.fill(100)(Json.obj("value" -> "1", "cellType" -> "number"))))
    val reply = Service.rpc(ExportRouting.EXPORT_DATA, Json.obj("type" -> "xlsx", "data" -> JsArray(rows.as[JsArray].value ++ numbers)))
    val sheet = new XSSFWorkbook(new ByteArrayInputStream(Service.fileContent(reply))).getSheet("Export")
    // Three shared rows plus 650 added rows make row 652 the last one, counting from zero; its
    // last cell must still read 1.
    assertEquals(1, sheet.getRow(652).getCell(99).getNumericCellValue, 0)
  }

  @Test
  def badExportRequestsAnswer400(): Unit = {
    // Each case must be answered with {"error":400}: an unknown export type, missing data, and a
    // number cell whose value is not numeric.
    val error = Json.obj("error" -> 400)
    assertEquals(error, Service.rpc(ExportRouting.EXPORT_DATA, Json.obj("type" -> "pdf", "data" -> rows)))
    assertEquals(error, Service.rpc(ExportRouting.EXPORT_DATA, Json.obj("type" -> "csv")))
    assertEquals(error, Service.rpc(ExportRouting.EXPORT_DATA, Json.obj("type" -> "xlsx",
      "data" -> JsArray(Seq(Json.arr(Json.obj("value" -> "abc", "cellType" -> "number")))))))
  }
}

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
  private val rows = Json.parse(
    """[[{"value":"Code"},{"value":"Mesure"}],
      | [{"value":"A1","color":"red"},{"value":"12.5","cellType":"number"}],
      | [{},{"value":"3","cellType":"number","color":"green"}]]""".stripMargin)

  @Test
  def serviceListensAndAnswersTheModelFiles(): Unit = {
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
    assertEquals("Code;Mesure;" + nl + "A1;12.5;" + nl + ";3;" + nl, new String(Service.fileContent(reply)))
  }

  @Test
  def xlsxExportFollowsTheHeaderColoursAndNumbers(): Unit = {
    val reply = Service.rpc(ExportRouting.EXPORT_DATA, Json.obj("type" -> "xlsx", "data" -> rows))
    assertEquals("export_data.xlsx", (reply \ "file" \ "filename").as[String])
    val sheet = new XSSFWorkbook(new ByteArrayInputStream(Service.fileContent(reply))).getSheet("Export")
    assertEquals("Mesure", sheet.getRow(0).getCell(1).getStringCellValue)
    val number = sheet.getRow(1).getCell(1)
    assertEquals(Cell.CELL_TYPE_NUMERIC, number.getCellType)
    assertEquals(12.5, number.getNumericCellValue, 0)
    val red = sheet.getRow(1).getCell(0).getCellStyle.asInstanceOf[XSSFCellStyle].getFillForegroundXSSFColor
    assertArrayEquals(Array[Byte](254.toByte, 0, 2), red.getRGB)
    assertNull(sheet.getRow(0).getCell(0).getCellStyle.asInstanceOf[XSSFCellStyle].getFillForegroundXSSFColor)
    assertEquals("", sheet.getRow(2).getCell(0).getStringCellValue)
  }

  @Test
  def badExportRequestsAnswer400(): Unit = {
    val error = Json.obj("error" -> 400)
    assertEquals(error, Service.rpc(ExportRouting.EXPORT_DATA, Json.obj("type" -> "pdf", "data" -> rows)))
    assertEquals(error, Service.rpc(ExportRouting.EXPORT_DATA, Json.obj("type" -> "csv")))
    assertEquals(error, Service.rpc(ExportRouting.EXPORT_DATA, Json.obj("type" -> "xlsx",
      "data" -> JsArray(Seq(Json.arr(Json.obj("value" -> "abc", "cellType" -> "number")))))))
  }
}

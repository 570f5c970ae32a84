/*
 * Runs the AEP export over RPC and reads the returned workbook back with POI to check its header
 * and data rows. setUp truncates every table, so a test that seeds nothing gets the header row
 * alone. The first test seeds two quality stations. Only AEP-A gets linked production units,
 * installations, UDIs, sectors, a water mass, contributors, networks and operations. The test then
 * checks each station's row column by column. The request names the .xls model that Service copies
 * into the models directory, and the reply's file comes back as .xlsx.
 */
package controllers.fileExport

import java.io.ByteArrayInputStream

import fr.aquasys.rabbitmq.api.constant.ExportRouting
import org.apache.poi.ss.usermodel.{Row, WorkbookFactory}
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.{JsValue, Json}
import support.Service
import support.Service.{date, insert}

import scala.collection.JavaConverters._

class AEPExportTest {
  /**
   * The export lists every inserted station (11 and 12, or none), whatever stationId says.
   */
  private val message = Json.obj("stationId" -> 0, "stationType" -> "quality", "filenameModelExport" -> "aep_export.xls",
    "user" -> "admin")

  @Before
  def setUp(): Unit = Service.clean()

  /**
   * Checks the returned filename, then decodes the base64 content and returns every row of the
   * first sheet, header included.
   */
  private def rows(reply: JsValue): Seq[Row] = {
    assertEquals("aep_export.xlsx", (reply \ "file" \ "filename").as[String])
    WorkbookFactory.create(new ByteArrayInputStream(Service.fileContent(reply))).getSheetAt(0).asScala.toSeq
  }

  /**
   * getCell gives null for a cell that was never written, so such cells read as "" instead of
   * failing.
   */
  private def text(row: Row, column: Int): String = Option(row.getCell(column)).map(_.toString).getOrElse("")

  @Test
  def everyAepStationGivesARowWithItsLinkedUnits(): Unit = {
    // Station 11 (typestation 7) is expected as "EAU DISTRIBUEE [7]" in column 13, and station 12
    // (typestation 9) as "N/A".
    insert("qualitometres", "codequalitometre" -> 11, "codebss" -> "AEP-A", "nom" -> "Captage", "typestation" -> 7,
      "datecreation" -> date("2001-05-04"), "codecommune" -> "33063", "codecontact" -> 5.0)
    insert("qualitometres", "codequalitometre" -> 12, "codebss" -> "AEP-B", "nom" -> "Forage", "typestation" -> 9)
    insert("commune", "code_insee" -> "33063", "nom" -> "Bordeaux")
    insert("contacts", "codecontact" -> 5, "nom" -> "Dupont")
    // Each tuple inserts one linked object and a lien_stations row that ties it to AEP-A
    // (typestationliee 3). The sectors table keeps its name in "libelle" rather than "nom".
    Seq(("aep_unites_prod", 5, "UP1", "nom", "Usine"), ("aep_installations", 7, "INS1", "nom", "Station"),
      ("aep_udi", 6, "UDI1", "nom", "Reseau Nord"), ("aep_secteurs", 8, "SEC1", "libelle", "Secteur Est")).foreach {
      case (table, stationType, id, column, name) =>
        insert(table, "identifiant" -> id, column -> name)
        insert("lien_stations", "idstation" -> id, "typestation" -> stationType, "idstationliee" -> "AEP-A",
          "typestationliee" -> 3)
    }
    insert("masses_eaux", "code_me" -> "FRG002", "libelle" -> "Alluvions")
    insert("lien_qualito_masse_eau", "codequalitometre" -> 11, "code_me" -> "FRG002")
    insert("intervenants", "codeintervenant" -> 1, "nom" -> "Commune")
    insert("intervenants", "codeintervenant" -> 2, "nom" -> "Regie")
    insert("lien_qualito_intervenants", "codequalitometre" -> 11, "codeintervenant" -> 1, "typeintervenant" -> 0)
    insert("lien_qualito_intervenants", "codequalitometre" -> 11, "codeintervenant" -> 2, "typeintervenant" -> 4,
      "referenceinterne" -> "C123")
    // This link ended in 2020, and the expected row names Regie with C123, not C999, so this ended
    // link is not the one exported.
    insert("intervenants", "codeintervenant" -> 6, "nom" -> "Ancienne regie")
    insert("lien_qualito_intervenants", "codequalitometre" -> 11, "codeintervenant" -> 6, "typeintervenant" -> 4,
      "referenceinterne" -> "C999", "datefin" -> date("2020-01-01"))
    insert("reseaux", "codereseau" -> 10, "libelle" -> "Reseau R1")
    insert("reseaux", "codereseau" -> 11, "libelle" -> "Reseau R2")
    // Station 11 has R2 from 2010 and R1 from 2019, and the row shows "Reseau R1", "10.0", the
    // link with the later start. Station 12 has only R2.
    insert("lien_qualito_reseaux", "codequalitometre" -> 11, "codereseau" -> 11, "datedebut" -> date("2010-01-01"))
    insert("lien_qualito_reseaux", "codequalitometre" -> 11, "codereseau" -> 10, "datedebut" -> date("2019-01-01"))
    insert("lien_qualito_reseaux", "codequalitometre" -> 12, "codereseau" -> 11, "datedebut" -> date("2018-01-01"))
    // Two operations: the row shows the first one's dates (01/02/2020, 03/02/2020) and a count of
    // 2 in column 42.
    insert("qualitometres_points_operations", "codequalitometre" -> 11, "codeoperation" -> 1,
      "datedebut" -> date("2020-02-01"), "datefin" -> date("2020-02-03"))
    insert("qualitometres_points_operations", "codequalitometre" -> 11, "codeoperation" -> 2, "datedebut" -> date("2021-06-01"))

    val sheet = rows(Service.rpc(ExportRouting.EXPORT_AEP_FILE, message))
    // One header row plus one row per station.
    assertEquals(3, sheet.size)
    assertEquals(Seq("production_nom", "production_identifiant", "secteur_nom"), (0 to 2).map(text(sheet.head, _)))
    // Numeric cells print as doubles through toString, so code 11 reads "11.0". Columns 11 and 12
    // stay blank.
    assertEquals(Seq("Usine", "UP1", "Secteur Est", "SEC1", "Station", "INS1", "Reseau Nord", "UDI1", "11.0", "AEP-A",
      "Captage", "", "", "EAU DISTRIBUEE [7]", "04/05/2001"), (0 to 14).map(text(sheet(1), _)))
    assertEquals(Seq("33063", "Bordeaux", "Alluvions", "FRG002", "Reseau R1", "10.0"), (27 to 32).map(text(sheet(1), _)))
    assertEquals(Seq("5.0", "Dupont", "Commune", "1.0", "Regie", "2.0", "C123", "01/02/2020", "03/02/2020", "2.0"),
      (33 to 42).map(text(sheet(1), _)))
    // AEP-B has no lien_stations rows, so its production name in column 0 is empty.
    assertEquals(Seq("", "12.0", "AEP-B", "Forage", "N/A", "Reseau R2"), Seq(0, 8, 9, 10, 13, 31).map(text(sheet(2), _)))
  }

  @Test
  def noStationGivesTheHeaderAlone(): Unit = {
    val sheet = rows(Service.rpc(ExportRouting.EXPORT_AEP_FILE, message))
    assertEquals(1, sheet.size)
    // Even without data the header runs to column 42, count_operation.
    assertEquals("count_operation", text(sheet.head, 42))
  }

  @Test
  def aMessageThatDoesNotValidateAnswers400(): Unit =
    // A message without the station fields fails validation and is answered {"error":400}, not
    // with a file.
    assertEquals(Json.obj("error" -> 400), Service.rpc(ExportRouting.EXPORT_AEP_FILE, Json.obj("user" -> "admin")))
}

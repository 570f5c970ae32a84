/*
 * Tests the model-file export over RPC. Each test writes a Word or Excel model with named
 * placeholders into the models directory, asks the service to fill it for a station, and compares
 * the document that comes back. Word models mark each field with a bookmark. Excel models mark it
 * with a cell whose text starts with "#". setUp truncates the tables and reseeds piezometer 1 and
 * qualitometer 2 through Service, and the expected strings repeat those seeded values.
 */
package controllers.fileExport

import java.io.{ByteArrayInputStream, File, FileOutputStream}
import java.math.BigInteger

import fr.aquasys.rabbitmq.api.constant.ExportRouting
import org.apache.poi.openxml4j.opc.OPCPackage
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.{JsValue, Json}
import support.Service

import scala.collection.JavaConverters._

class ModelFileExportTest {

  @Before
  def setUp(): Unit = {
    Service.clean()
    Service.piezometer()
    Service.qualitometer()
  }

  /** A Word model holding one paragraph "NAME=" then the bookmark NAME, for each name */
  private def wordModel(fileName: String, bookmarks: Seq[String]): Unit = {
    // Each paragraph holds a run "NAME=" with the bookmark placed after it, so a filled value
    // lands after the "=", e.g. "NOM_PIEZO=" becomes "NOM_PIEZO=Puits". The start and end of each
    // bookmark share the id i, which pairs them.
    val doc = new XWPFDocument()
    bookmarks.zipWithIndex.foreach { case (name, i) =>
      val paragraph = doc.createParagraph()
      paragraph.createRun().setText(name + "=")
      val start = paragraph.getCTP.addNewBookmarkStart()
      start.setName(name)
      start.setId(BigInteger.valueOf(i))
      paragraph.getCTP.addNewBookmarkEnd().setId(BigInteger.valueOf(i))
    }
    val file = new File(Service.modelsDirectory, fileName)
    doc.write(new FileOutputStream(file))
    // XWPFDocument always writes the document content type, so for .dotx the main part is retyped
    // to the template content type to make the file a Word template.
    if (fileName.endsWith(".dotx")) {
      val pkg = OPCPackage.open(file)
      pkg.replaceContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml")
      pkg.close()
    }
  }

  private def request(stationId: Int, stationType: String, model: String): JsValue =
    Service.rpc(ExportRouting.EXPORT_MODEL_FILE,
      Json.obj("stationId" -> stationId, "stationType" -> stationType, "filenameModelExport" -> model, "user" -> "admin"))

  /** The document answered, as the text of each of its paragraphs */
  private def paragraphs(reply: JsValue): Seq[String] =
    // Decodes the reply's base64 file and reads the text of each paragraph in order.
    new XWPFDocument(new ByteArrayInputStream(Service.fileContent(reply))).getParagraphs.asScala.map(_.getText)

  @Test
  def piezometerSheetFromAWordModelHoldsTheStationAndItsRows(): Unit = {
    // DATE_EDITION is computed at run time as today's date. "RIVIERE=" expects an empty value for
    // a bookmark the piezometer has no data for. NIVELLEMENT and COORDONNEE_Z both come from the
    // 12.5 altimetry row.
    val expected = Seq("NOM_PIEZO=Puits", "CODE_BSS=BSS001", "DATE_CREATION=02/01/2020",
      "DATE_EDITION=" + DateTime.now.toString("dd/MM/yyyy"), "TYPE_PROJECTION=Lambert 93", "COMMUNE=Paris",
      "DEPARTEMENT=75", "NOM_CONTACT=Dupont", "VILLE_CONTACT=Paris", "RESEAU=Reseau R1", "NIVELLEMENT=12.5",
      "COORDONNEE_Z=12.5", "AQUIFERE=Craie", "METHODE=Sonde", "PERIODICITE=Journaliere", "TYPE_CAPTEUR=Pression",
      "LIBELLE_MASSE_EAU=Nappe de Beauce", "GESTIONNAIRE=Syndicat", "PARCELLE=P12", "SECTION=AB", "LIB_USAGE=Irrigation",
      "L_COND_ACCES=Cle", "CLE_ACCES=Cadenas", "NOM_QUALITO=Puits", "RIVIERE=")
    // split("=")(0) keeps only the bookmark name of each expected line.
    wordModel("fiche_piezo.docx", expected.map(_.split("=")(0)))
    val reply = request(1, "piezometry", "fiche_piezo.docx")
    // A .docx model keeps its filename in the reply.
    assertEquals("fiche_piezo.docx", (reply \ "file" \ "filename").as[String])
    assertEquals(expected, paragraphs(reply))
  }

  @Test
  def qualitometerSheetFromAWordTemplateHoldsItsWaterAndFishPoints(): Unit = {
    // The _EAU fields come from the point with support "031" and the _POI fields from support
    // "41". COORDONNEE_X__26 is the station x (3.0), whose projection is 26.
    val expected = Seq("NOM_QUALITO=Riviere", "X_EAU=1.25", "OBJET_EAU=Eau", "LARGEUR_EAU=5.0", "LONGUEUR_EAU=100.0",
      "X_POI=2.5", "OBJET_POI=Poisson", "LARGEUR_POI=7.0", "LONGUEUR_POI=200.0", "COORDONNEE_X__26=3.0",
      "COORDONNEE_Z=8.0", "L_BASSIN_VERSANT=Garonne", "DEPARTEMENT=33")
    wordModel("fiche_qualito.dotx", expected.map(_.split("=")(0)))
    assertEquals(expected, paragraphs(request(2, "quality", "fiche_qualito.dotx")))
  }

  @Test
  def excelModelCellsAreFilledUntilStop(): Unit = {
    val workbook = new XSSFWorkbook()
    val row = workbook.createSheet("Fiche").createRow(0)
    // Expected result: "#NOM_STATION" becomes Puits, "Code" is left alone, an unknown "#INCONNU"
    // is emptied, "#STOP" is emptied, and "#NOM_PIEZO" after it stays untouched.
    Seq("#NOM_STATION", "Code", "#CODE_BSS", "#INCONNU", "#STOP", "#NOM_PIEZO").zipWithIndex
      .foreach { case (text, i) => row.createCell(i).setCellValue(text) }
    // This placeholder sits on a second sheet and is still filled, so the stop on the first sheet
    // does not end this sheet.
    workbook.createSheet("Suite").createRow(2).createCell(1).setCellValue("#COMMUNE")
    workbook.write(new FileOutputStream(new File(Service.modelsDirectory, "fiche.xlsm")))

    val result = new XSSFWorkbook(new ByteArrayInputStream(Service.fileContent(request(1, "piezometry", "fiche.xlsm"))))
    assertEquals(Seq("Puits", "Code", "BSS001", "", "", "#NOM_PIEZO"),
      result.getSheetAt(0).getRow(0).cellIterator.asScala.map(_.getStringCellValue).toSeq)
    assertEquals("Paris", result.getSheetAt(1).getRow(2).getCell(1).getStringCellValue)
  }

  @Test
  def piezometerNetworksAndContributorsAreSortedByStartDateAndNetworksInForceMarked(): Unit = {
    // Together with setUp's R1 link from 2019, the piezometer now has three network links: R2 from
    // 2015 to 2099, R1 from 2019, and R1 ended in 2001 with no start.
    Service.insert("reseaux", "codereseau" -> 11, "libelle" -> "Reseau R2", "mnemonique" -> "R2")
    Service.insert("lien_piezo_reseaux", "codepiezometre" -> 1, "codereseau" -> 11, "datedebut" -> Service.date("2015-01-01"),
      "datefin" -> Service.date("2099-01-01"))
    Service.insert("lien_piezo_reseaux", "codepiezometre" -> 1, "codereseau" -> 10, "datefin" -> Service.date("2001-01-01"))
    Service.insert("intervenants", "codeintervenant" -> 4, "nom" -> "Mairie")
    Service.insert("lien_piezo_intervenants", "codepiezometre" -> 1, "codeintervenant" -> 4, "typeintervenant" -> 0)
    Service.insert("piezometres_acces", "codepiezometre" -> 1, "description" -> "Libre", "datedebut" -> Service.date("2020-01-01"))
    Service.insert("piezometres_amenagements", "codepiezometre" -> 1, "description" -> "Grille", "datedebut" -> Service.date("2020-01-01"))
    // split with limit -1 keeps a trailing empty value, so "NET_10.0=" gives ("NET_10.0", "")
    // rather than one element, which cell(1) would need. GESTIONNAIRE joins the two contributors
    // with "\r".
    val cells = Seq("C_RESEAU=11.0", "RESEAU=Reseau R2", "L_RESEAUX=Reseau R2,Reseau R1,Reseau R1", "M_RESEAUX=R2,R1,R1",
      "LISTE_RESEAUX=11.0\rReseau R1", "HISTO_RESEAUX=Reseau R1", "NET_11.0=X", "NET_10.0=", "GESTIONNAIRE=Syndicat\rMairie",
      "COND_ACCES=Libre", "C_COND_ACCES=", "AMENAGEMENT=Grille", "COORDONNEE_X__26=1.5").map(_.split("=", -1))
    val workbook = new XSSFWorkbook()
    val row = workbook.createSheet("Fiche").createRow(0)
    // Each model cell holds "#" plus the placeholder name, and the expected value is the part
    // after "=".
    cells.zipWithIndex.foreach { case (cell, i) => row.createCell(i).setCellValue("#" + cell(0)) }
    workbook.write(new FileOutputStream(new File(Service.modelsDirectory, "reseaux.xlsm")))

    val result = new XSSFWorkbook(new ByteArrayInputStream(Service.fileContent(request(1, "piezometry", "reseaux.xlsm"))))
    assertEquals(cells.map(_(1)), result.getSheetAt(0).getRow(0).cellIterator.asScala.map(_.getStringCellValue).toSeq)
  }

  @Test
  def badMessagesUnknownStationsAndOtherModelsAreRefused(): Unit = {
    // A stationId given as text fails validation and is answered with 400.
    assertEquals(Json.obj("error" -> 400), Service.rpc(ExportRouting.EXPORT_MODEL_FILE, Json.obj("stationId" -> "un")))
    // Unknown station ids, the hydrometry station type and a .pdf model are each answered with
    // 404.
    assertEquals(Json.obj("error" -> 404), request(99, "piezometry", "fiche_piezo.docx"))
    assertEquals(Json.obj("error" -> 404), request(99, "quality", "fiche_qualito.dotx"))
    assertEquals(Json.obj("error" -> 404), request(1, "hydrometry", "fiche_piezo.docx"))
    assertEquals(Json.obj("error" -> 404), request(1, "piezometry", "fiche.pdf"))
    // The model is removed first, and the request for it must not leave a file of that name in the
    // models directory.
    val absent = new File(Service.modelsDirectory, "absente.docx")
    absent.delete()
    request(1, "piezometry", "absente.docx")
    assertFalse(absent.exists)
  }
}

/*
 * Boots the application once per JVM, when the object is first touched, and gives the tests their
 * helpers: the injector, an RPC client, truncating and inserting rows, captured application logs,
 * and two seed stations. Initialization runs top to bottom. First the directories and the AEP
 * model are prepared. Then the graph API server starts, and the Play app is built and configured
 * to call it. Log capture is attached last. Every test shares this app, database and log list, so
 * test classes that need known data call clean() before seeding.
 */
package support

import java.io.File
import java.nio.file.{Files, Paths, StandardCopyOption}
import java.sql.Timestamp
import java.util.Base64

import anorm._
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.read.ListAppender
import fr.aquasys.rabbitmq.api.Producer
import org.joda.time.DateTime
import org.slf4j.LoggerFactory
import play.api.db.Database
import play.api.inject.guice.GuiceApplicationBuilder
import play.api.libs.json.{JsValue, Json}
import play.api.{Application, Play}
import util.AbstractDao

import scala.reflect.ClassTag

/**
  * The service as Play starts it from Module, with the station service and Graph API stand-ins, once for all tests.
  */
object Service {
  /**
   * System.getenv gives null for an unset variable and new File(null) throws, so MODELS_DIRECTORY
   * and EXPORT_DIRECTORY must both be set.
   */
  val modelsDirectory = new File(System.getenv("MODELS_DIRECTORY"))
  new File(System.getenv("EXPORT_DIRECTORY")).mkdirs()
  modelsDirectory.mkdirs()
  // REPLACE_EXISTING lets a rerun overwrite the model already copied.
  Files.copy(Paths.get("conf/testFiles/aep_export.xls"), modelsDirectory.toPath.resolve("aep_export.xls"),
    StandardCopyOption.REPLACE_EXISTING)

  /**
   * Started with port 0, and its real port is read back through getAddress when the app is
   * configured.
   */
  private val graphApi = graph.GraphApi.start(0)
  // Referring to the StationService object initializes it before the application is built.
  station.StationService.getClass

  val app: Application = new GuiceApplicationBuilder()
    .configure("facebook.url" -> ("http://127.0.0.1:" + graphApi.getAddress.getPort), "facebook.pageId" -> "page1")
    .build()
  Play.start(app)

  /**
   * Keeps every event of the "application" logger in memory for awaitLog. The list is never
   * cleared, so lines from earlier tests stay searchable.
   */
  val logs = new ListAppender[ILoggingEvent]
  logs.start()
  LoggerFactory.getLogger("application").asInstanceOf[ch.qos.logback.classic.Logger].addAppender(logs)

  def get[T: ClassTag]: T = app.injector.instanceOf[T]

  /** A request through RabbitMQ to the running service, and its reply */
  def rpc(routingKey: String, message: JsValue): JsValue = Json.parse(new Producer().sendAndReceive(routingKey, message).get)

  /**
   * Decodes the base64 file content of an export reply.
   */
  def fileContent(reply: JsValue): Array[Byte] = Base64.getDecoder.decode((reply \ "file" \ "content").as[String])

  /** Empties every table */
  def clean(): Unit = get[Database].withConnection { implicit c =>
    // string_agg joins all public table names into one comma-separated list, so one TRUNCATE
    // empties them all.
    val tables = SQL"SELECT string_agg(tablename, ',') FROM pg_tables WHERE schemaname = 'public'".as(SqlParser.scalar[String].single)
    SQL("TRUNCATE " + tables).executeUpdate()
  }

  def insert(table: String, values: NamedParameter*): Unit = get[Database].withConnection { implicit c =>
    // Binds each value to the parameter of the same name in the insert that AbstractDao builds
    // from the column names.
    AbstractDao.insert(table, values.map(_.name)).on(values: _*).executeUpdate()
  }

  /**
   * Parses a date such as "2020-01-02" as midnight in the default time zone.
   */
  def date(text: String): Timestamp = new Timestamp(DateTime.parse(text).getMillis)

  /** Waits up to ten seconds for a log line holding the text */
  def awaitLog(text: String): Option[String] = {
    val end = System.currentTimeMillis + 10000
    // Searches a copy of the captured events as an array, polling every 100 ms.
    def find = logs.list.toArray.map(_.toString).find(_.contains(text))
    while (find.isEmpty && System.currentTimeMillis < end) Thread.sleep(100)
    // Checks once more after the loop, so a line that arrives at the deadline is still found.
    find
  }

  /** A piezometer (id 1) with a row in each table that its sheet reads */
  def piezometer(): Unit = {
    // Reference rows come first: commune, contact, sandre codes and aquifer. Piezometer 1 follows,
    // pointing at them, and then one row in each linked table.
    insert("commune", "code_insee" -> "75056", "nom" -> "Paris")
    insert("contacts", "codecontact" -> 5, "nom" -> "Dupont", "codecommune" -> "75056", "email" -> "d@x.fr")
    insert("codes_sandre", "champ" -> "PIEZOMETRES.TYPEPROJECTION", "code" -> 26, "libelle" -> "Lambert 93")
    insert("codes_sandre", "champ" -> "MODES_MESURE.METHODE", "code" -> 1, "libelle" -> "Sonde")
    insert("codes_sandre", "champ" -> "MODES_MESURE.PERIODICITE", "code" -> 2, "libelle" -> "Journaliere")
    insert("aquiferes", "codeaquifere" -> 7, "nom" -> "Craie", "codemargat" -> "M7", "commentaire" -> "libre")
    insert("piezometres", "codepiezometre" -> 1, "codebss" -> "BSS001", "nom" -> "Puits", "codecommune" -> "75056",
      "codecontact" -> 5, "datecreation" -> date("2020-01-02"), "typeprojection" -> 26, "x" -> 1.5, "codeaquifere" -> 7)
    insert("reseaux", "codereseau" -> 10, "libelle" -> "Reseau R1", "mnemonique" -> "R1")
    insert("lien_piezo_reseaux", "codepiezometre" -> 1, "codereseau" -> 10, "datedebut" -> date("2019-01-01"))
    insert("systemes_altimetriques", "codepiezometre" -> 1, "altitude" -> 12.5, "commentaire" -> "GPS",
      "datedebut" -> date("2019-01-01"))
    insert("modes_mesure", "codepiezometre" -> 1, "methode" -> 1, "periodicite" -> 2, "datedebut" -> date("2019-03-01"),
      "profondeurnappe" -> 4.5)
    insert("piezometres_ouvrages", "codepiezometre" -> 1, "typecapteur" -> "Pression", "profondeurouvrage" -> 30.0)
    insert("masses_eaux", "code_me" -> "FRG001", "libelle" -> "Nappe de Beauce", "code_europeen" -> "EU001")
    insert("lien_piezo_masse_eau", "codepiezometre" -> 1, "code_me" -> "FRG001")
    insert("intervenants", "codeintervenant" -> 3, "nom" -> "Syndicat")
    insert("lien_piezo_intervenants", "codepiezometre" -> 1, "codeintervenant" -> 3, "typeintervenant" -> 0,
      "referenceinterne" -> "REF3", "datedebut" -> date("2018-01-01"))
    insert("piezometres_geo", "codepiezometre" -> 1, "carteign" -> "IGN-1", "cartegeologique" -> "GEO-1",
      "parcelle" -> "P12", "section" -> "AB")
    insert("piezometres_usages", "codepiezometre" -> 1, "datedebut" -> date("2019-01-01"), "libelle" -> "Irrigation")
    insert("piezometres_acces", "codepiezometre" -> 1, "codecondition" -> 2, "libelle" -> "Cle", "datedebut" -> date("2019-01-01"))
    insert("piezometres_amenagements", "codepiezometre" -> 1, "description" -> "Capot", "libelle" -> "Cadenas",
      "typeamenagement" -> 1, "datedebut" -> date("2019-01-01"))
  }

  /** A qualitometer (id 2) with its water and fish points */
  def qualitometer(): Unit = {
    // Points with support "031" and "41" are the ones the model export reads as its water and fish
    // points.
    insert("qualitometres", "codequalitometre" -> 2, "codebss" -> "BSS002", "nom" -> "Riviere", "codecommune" -> "33063",
      "bassinversant" -> 4, "typeprojection" -> 26, "x" -> 3.0)
    insert("bassins_versants", "code" -> 4, "nom" -> "Garonne")
    insert("qualitometres_points", "codequalitometre" -> 2, "codesupport" -> "031", "xeau" -> 1.25, "objetprincipal" -> "Eau",
      "longueurtotale" -> 100.0, "largeurecoulement" -> 5.0)
    insert("qualitometres_points", "codequalitometre" -> 2, "codesupport" -> "41", "xeau" -> 2.5, "objetprincipal" -> "Poisson",
      "longueurtotale" -> 200.0, "largeurecoulement" -> 7.0)
    insert("localisations_qualito", "codequalitometre" -> 2, "z" -> 8.0)
  }
}

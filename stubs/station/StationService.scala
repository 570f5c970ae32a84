// Stand-in for the station service, another program of the suite that can't be had here: it answers
// a piezometer's or a qualitometer's data by id over RabbitMQ, read from the piezometres and
// qualitometres tables of the export service's PostgreSQL database. Start: bin/run station.StationService
package station

import java.sql.DriverManager

import fr.aquasys.rabbitmq.api.constant.StationRouting
import fr.aquasys.rabbitmq.api.{RPC, RoutingStore}
import play.api.libs.json.{JsValue, Json}

/**
 * Serves each request by binding its id field to one of two parameterised queries, in which
 * PostgreSQL's row_to_json builds the answer; initRPC pairs each query, partly applied through
 * getWithId, with its routing key on the RPC exchange. The JDBC connection opens lazily on the
 * first request and is then reused, while each request prepares and closes its own statement.
 */
object StationService extends RPC {
  private lazy val connection = DriverManager.getConnection(
    sys.env.getOrElse("DB_URL", "jdbc:postgresql://localhost:5432/export"),
    sys.env.getOrElse("DB_USER", "export"), sys.env.getOrElse("DB_PASSWORD", "export"))

  private val piezometerQuery =
    """SELECT row_to_json(s) FROM (SELECT codepiezometre AS id, codebss AS code, nom AS name, codenature AS nature,
         datecreation AS creation, datefermeture AS close, x, y, typeprojection AS projection, altitude,
         commentaires AS comment, codecommune AS "townCode", designation, typeeau AS "waterSourceType",
         adresse AS address, modegisement AS "fieldMode", codeetat AS "stateCode", localisation AS localization,
         codecontact AS "contactCode", bassinversant AS "watershedCode", expressioncote AS cote,
         codepays AS "countryCode", codeinterne AS "internQualitoCode", jobexecutionid AS "jobExecutionId",
         datemaj AS "updateDate", loginmaj AS "updateLogin", numerotournee AS "roundNumber"
       FROM piezometres WHERE codepiezometre = ?) s"""

  private val qualitometerQuery =
    """SELECT row_to_json(s) FROM (SELECT codequalitometre AS id, codebss AS code, nom AS name, codenature AS nature,
         datecreation AS creation, datefermeture AS close, x, y, typeprojection AS projection, altitude,
         commentaires AS comment, codecommune AS "townCode", designation, prof_debut AS "startDepth",
         prof_fin AS "endDepth", prof_recommandee AS "recommendDepth", finalite AS finality,
         typestation AS "qualitometerType", typeeau AS "waterSourceType", adresse AS address, modegisement AS "fieldMode",
         codeetat AS "stateCode", localisation AS location, codecontact AS "contactCode",
         codequalite AS "qualityCode", coderepresentativite AS "representativenessCode", bassinversant AS watershed, her1, her2,
         codehydro AS "hydroCode", rangstrahler AS "strahlerRank", valeurstrahler AS "strahlerValue", typefr AS "frType",
         canal, niveautypologiquetheo, pk, surfacebassin AS "watershedSurfaceArea", bassinversant2 AS watershed2,
         bassinversant3 AS watershed3, bassinversant4 AS watershed4, pente AS slope, confidentiel AS confidential,
         codeinterqualito AS "qualitointerCode", riviere AS river, classecalcium AS "calciumClass",
         contextepiscicole AS "fishCode", nbvisitesprevues AS "previsionalVisitNumber",
         communedeclaration AS "declarationTownCode"
       FROM qualitometres WHERE codequalitometre = ?) s"""

  /**
    * @return the station as JSON, its keys the fields' names, or {"error":404} for an unknown id
    */
  def getWithId(query: String)(message: JsValue): String = {
    val statement = connection.prepareStatement(query)
    try {
      statement.setInt(1, (message \ "id").as[Int])
      val result = statement.executeQuery()
      if (result.next()) result.getString(1) else Json.obj("error" -> 404).toString
    } finally statement.close()
  }

  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) =
    (StationRouting.STATION_RPC, RoutingStore.RPC_EXCHANGE, Seq(
      (getWithId(piezometerQuery) _, StationRouting.PIEZOMETER_GET_WITH_ID, None),
      (getWithId(qualitometerQuery) _, StationRouting.QUALITOMETER_GET_WITH_ID, None)))

  def main(args: Array[String]): Unit = println("Station service stand-in listening on " + StationRouting.STATION_RPC)
}

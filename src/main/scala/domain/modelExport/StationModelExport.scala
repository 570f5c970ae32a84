/*
 * Flattens two kinds of monitoring station, qualitometers and piezometers, into one wide export
 * record whose stationType field tells them apart, and gives that record a JSON Format for reading
 * and writing. Each converter fills only the fields its source station has and leaves the rest at
 * the None defaults, so one JSON shape can hold a mix of both kinds. The Joda imports supply the
 * implicit DateTime reads and writes that the creation, close and updateDate fields need when the
 * Format is derived.
 */
package domain.modelExport

import play.api.libs.json._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import ai.x.play.json.Jsonx
import constants.StationTypeConstants.{STATION_TYPE_QUALITOMETER, STATION_TYPE_PIEZOMETER}
import model.Qualitometer
import model.piezometer.Piezometer

/**
  * Station model used for view data export.
  */
case class StationModelExport(
  stationType: String,
  id: Double,
  code: String,
  name: Option[String] = None,
  nature: Option[Double] = None,
  creation: Option[org.joda.time.DateTime] = None,
  close: Option[org.joda.time.DateTime] = None,
  xCoordinate: Option[Double] = None,
  yCoordinate: Option[Double] = None,
  projection: Option[Double] = None,
  altitude: Option[Double] = None,
  comment: Option[String] = None,
  townCode: Option[String] = None,
  designation: Option[String] = None,
  startDepth: Option[Double] = None,
  endDepth: Option[Double] = None,
  recommendDepth: Option[Double] = None,
  finality: Option[String] = None,
  qualitometerType: Option[Double] = None,
  waterSourceType: Option[String] = None,
  address: Option[String] = None,
  fieldMode: Option[Double] = None,
  stateCode: Option[Double] = None,
  location: Option[String] = None,
  contactCode: Option[Double] = None,
  qualityCode: Option[Double] = None,
  representativenessCode: Option[Double] = None,
  watershed: Option[Double] = None,
  her1: Option[Double] = None,
  cote: Option[Int] = None,
  countryCode: Option[String] = None,
  internQualitoCode: Option[String] = None,
  jobExecutionId: Option[Int] = None,
  updateDate: Option[org.joda.time.DateTime] = None,
  updateLogin: Option[String] = None,
  roundNumber: Option[Int] = None,
  her2: Option[Double] = None,
  hydroCode: Option[String] = None,
  strahlerRank: Option[Double] = None,
  strahlerValue:Option[Int] = None,
  frType:Option[Double] = None,
  canal:Option[String] = None,
  // Qualitometer specific station attributes
  niveautypologiquetheo:Option[Double] = None,
  pk:Option[Double] = None,
  watershedSurfaceArea:Option[Double] = None,
  watershed2:Option[Double] = None,
  watershed3:Option[Double] = None,
  watershed4:Option[Double] = None,
  slope:Option[Double] = None,
  confidential:Option[String] = None,
  qualitointerCode:Option[String] = None,
  river:Option[String] = None,
  calciumClass:Option[Int] = None,
  fishCode:Option[Int] = None,
  previsionalVisitNumber:Option[Int] = None,
  declarationTownCode:Option[String] = None
)

/**
 * The Format derived here covers every field of the case class, so a new field added to
 * StationModelExport is read and written without any change in this object. The two
 * toStationModelExport overloads are chosen at compile time by the argument's static type,
 * Qualitometer or Piezometer.
 */
object StationModelExport{
  /**
   * Play's own Json.format macro cannot handle a case class with more than 22 fields, so the Jsonx
   * macro builds this Format, which both reads and writes.
   */
  implicit val StationModelExportFormat: Format[StationModelExport] = Jsonx.formatCaseClass[StationModelExport]

  /**
    * Convert a qualitometer object to export object
    * @param qualitometer Qualitometer to convert
    * @return export object
    */
  def toStationModelExport(qualitometer: Qualitometer): StationModelExport ={
    // The id and code fields are unwrapped with .get, so a qualitometer whose id or code is None
    // throws NoSuchElementException instead of giving an export. Every other field is copied as it
    // stands, since the qualitometer fields already have the export's types. The piezometer-only
    // fields (cote, countryCode, internQualitoCode, jobExecutionId, updateDate, updateLogin,
    // roundNumber) are not passed and stay None.
    StationModelExport(
      stationType=STATION_TYPE_QUALITOMETER,
      id=qualitometer.id.get,
      code=qualitometer.code.get,
      name=qualitometer.name,
      nature=qualitometer.nature,
      creation=qualitometer.creation,
      close=qualitometer.close,
      xCoordinate=qualitometer.x,
      yCoordinate=qualitometer.y,
      projection=qualitometer.projection,
      altitude=qualitometer.altitude,
      comment=qualitometer.comment,
      townCode=qualitometer.townCode,
      designation=qualitometer.designation,
      startDepth=qualitometer.startDepth,
      endDepth=qualitometer.endDepth,
      recommendDepth=qualitometer.recommendDepth,
      finality=qualitometer.finality,
      qualitometerType=qualitometer.qualitometerType,
      waterSourceType=qualitometer.waterSourceType,
      address=qualitometer.address,
      fieldMode=qualitometer.fieldMode,
      stateCode=qualitometer.stateCode,
      location=qualitometer.location,
      contactCode=qualitometer.contactCode,
      qualityCode=qualitometer.qualityCode,
      representativenessCode=qualitometer.representativenessCode,
      watershed=qualitometer.watershed,
      her1 = qualitometer.her1,
      her2 = qualitometer.her2,
      hydroCode = qualitometer.hydroCode,
      strahlerRank = qualitometer.strahlerRank,
      strahlerValue = qualitometer.strahlerValue,
      frType = qualitometer.frType,
      canal = qualitometer.canal,
      niveautypologiquetheo=qualitometer.niveautypologiquetheo,
      pk = qualitometer.pk,
      watershedSurfaceArea = qualitometer.watershedSurfaceArea,
      watershed2 = qualitometer.watershed2,
      watershed3 = qualitometer.watershed3,
      watershed4 = qualitometer.watershed4,
      slope = qualitometer.slope,
      confidential = qualitometer.confidential,
      qualitointerCode = qualitometer.qualitointerCode,
      river = qualitometer.river,
      calciumClass = qualitometer.calciumClass,
      fishCode = qualitometer.fishCode,
      previsionalVisitNumber = qualitometer.previsionalVisitNumber,
      declarationTownCode = qualitometer.declarationTownCode
    )
  }

  /**
    * Convert a piezometer object to export object
    * @param piezometer to convert
    * @return export object
    */
  def toStationModelExport(piezometer: Piezometer): StationModelExport = {
    StationModelExport(
      stationType=STATION_TYPE_PIEZOMETER,
      id=piezometer.id.get.toDouble,
      code=piezometer.code.get,
      name=piezometer.name,
      nature=piezometer.nature.map(_.toDouble),
      creation=piezometer.creation,
      close=piezometer.close,
      xCoordinate=piezometer.x,
      yCoordinate=piezometer.y,
      projection=piezometer.projection.map(_.toDouble),
      altitude=piezometer.altitude,
      comment=piezometer.comment,
      townCode=piezometer.townCode,
      designation=piezometer.designation,
      waterSourceType=piezometer.waterSourceType,
      address=piezometer.address,
      fieldMode=piezometer.fieldMode.map(_.toDouble),
      stateCode=piezometer.stateCode,
      location=piezometer.localization,
      contactCode=piezometer.contactCode.map(_.toDouble),
      watershed=piezometer.watershedCode,
      cote=piezometer.cote,
      countryCode=piezometer.countryCode,
      internQualitoCode=piezometer.internQualitoCode,
      jobExecutionId=piezometer.jobExecutionId,
      updateDate=piezometer.updateDate,
      updateLogin=piezometer.updateLogin,
      roundNumber=piezometer.roundNumber
    )
  }
}

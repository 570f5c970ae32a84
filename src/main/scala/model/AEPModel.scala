/*
 * Holds one AEP export row as a flat case class read by column position. Most fields are Options
 * because their columns may be null; codeQualitometer and stationType are not, so a null in either
 * makes Anorm reject the whole row. Field order also drives output: AepExcelBuilder writes the
 * productIterator values into consecutive spreadsheet columns, so the order of the fields fixes
 * both how a row is parsed and where each value lands in the sheet.
 */
package model

import anorm.{Macro, RowParser}

/**
  * One row of the AEP stations export: one field for each column alias of AnormAEPDao's query, in its order.
  */
case class AEPModel(productionName: Option[String], productionId: Option[String],
                    sectorName: Option[String], sectorId: Option[String],
                    installationName: Option[String], installationId: Option[String],
                    distributionName: Option[String], distributionId: Option[String],
                    codeQualitometer: Double, codeBss: Option[String], name: Option[String],
                    natureCode: Option[Int], natureLabel: Option[String], stationType: String,
                    creationDate: Option[String], closingDate: Option[String],
                    x: Option[Double], y: Option[Double], altitude: Option[Double],
                    projectionCode: Option[Int], projectionName: Option[String],
                    comment: Option[String], location: Option[String],
                    startDepth: Option[Double], endDepth: Option[Double], stateCode: Option[Double],
                    finality: Option[String], townCode: Option[String], townName: Option[String],
                    waterMassName: Option[String], waterMassCode: Option[String],
                    networkName: Option[String], networkCode: Option[Double],
                    contactCode: Option[Double], contactName: Option[String],
                    ownerName: Option[String], ownerCode: Option[Double],
                    operatorName: Option[String], operatorCode: Option[Double], contractNumber: Option[String],
                    operationStartDate: Option[String], operationEndDate: Option[String], operationCount: Option[Long])

/**
 * Adding, removing or reordering a field shifts the column index of every later field, so the
 * query's select list has to change along with it.
 */
object AEPModel {
  /**
    * Reads the columns by position, in the order of the query's aliases.
    */
  val parser: RowParser[AEPModel] = Macro.indexedParser[AEPModel]
}

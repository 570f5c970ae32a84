package model

import anorm.{Macro, RowParser}

/**
  * A sampling point of a qualitometer, for one support (water, fish).
  */
case class QualitometerPoint(recommendedDepth: Option[Double], endDepth: Option[Double], startDepth: Option[Double],
                             xWater: Option[Double], yWater: Option[Double], comment: Option[String],
                             xUphill: Option[Double], yUphill: Option[Double], xDownstream: Option[Double],
                             yDownstream: Option[Double], totalLength: Option[Double], flowWidth: Option[Double],
                             recommendation: Option[String], mainItem: Option[String])

object QualitometerPoint {
  /**
    * Reads the columns by position, in the order of the fields.
    */
  val parser: RowParser[QualitometerPoint] = Macro.indexedParser[QualitometerPoint]
}

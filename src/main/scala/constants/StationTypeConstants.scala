/*
 * String values naming the two station types, piezometer and qualitometer.
 */
package constants

object StationTypeConstants {
  val STATION_TYPE_PIEZOMETER = "piezometry"
  val STATION_TYPE_QUALITOMETER = "quality"
}

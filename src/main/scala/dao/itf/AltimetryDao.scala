/*
 * Contract for qualitometer and piezometer altitudes, and a piezometer's altimetry systems.
 */
package dao.itf

import model.AltimetrySystem

trait AltimetryDao {
  def getQualitoAltitude(codeQualito: Double): Option[Double]

  def getPiezoAltitude(codePiezo: Double): Option[Double]

  def getByStation(codePiezo: Double): Seq[AltimetrySystem]
}

/*
 * Contract for the optional Z coordinate of piezometers and qualitometers.
 */
package dao.itf

trait LocalisationDao {
  def getPiezoZAxis(codePiezo: Double): Option[Double]

  def getQualitoZAxis(codeQualito: Double): Option[Double]
}

/*
 * Contract for a qualitometer's sampling point for one optional support code.
 */
package dao.itf

import model.QualitometerPoint

trait QualitometerPointDao {
  def get(codeQualito: Double, supportCode: Option[String]): Option[QualitometerPoint]
}

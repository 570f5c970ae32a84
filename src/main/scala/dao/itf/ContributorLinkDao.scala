/*
 * Contract for listing the contributors linked to a piezometer by integer id.
 */
package dao.itf

import model.PiezometerContributorLink

trait ContributorLinkDao {
  def getByStation(idPiezometer: Int): Seq[PiezometerContributorLink]
}

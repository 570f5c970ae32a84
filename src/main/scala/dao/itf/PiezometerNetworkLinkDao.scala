/*
 * Contract for listing the network links of a piezometer by integer id.
 */
package dao.itf

import model.piezometer.PiezometerNetworkLinkOutput

trait PiezometerNetworkLinkDao {
  def getByStation(idPiezometer: Int): Seq[PiezometerNetworkLinkOutput]
}

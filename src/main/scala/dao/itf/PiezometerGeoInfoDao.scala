/*
 * Contract for a piezometer's optional map, parcel and section information.
 */
package dao.itf

import model.bookmark.PiezoInfoGeo

trait PiezometerGeoInfoDao {
  def get(codePiezo: Double): Option[PiezoInfoGeo]
}

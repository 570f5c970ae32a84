/*
 * Reads one piezometer's map references, parcel and section from piezometres_geo into a
 * PiezoInfoGeo; no row gives None, and several rows make singleOpt fail.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.PiezometerGeoInfoDao
import model.bookmark.PiezoInfoGeo
import play.api.db.Database

class AnormPiezometerGeoInfoDao @Inject()(implicit database: Database) extends PiezometerGeoInfoDao {

  /**
    * Get the maps, parcel and section of a piezometer
    */
  override def get(codePiezo: Double): Option[PiezoInfoGeo] = database.withConnection { implicit c =>
    SQL"""SELECT codepiezometre, carteign, cartegeologique, parcelle, section FROM piezometres_geo
            WHERE codepiezometre = $codePiezo""".as(PiezoInfoGeo.parser.singleOpt)
  }
}

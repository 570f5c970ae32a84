/*
 * Looks up the water mass linked to a piezometer, joining LIEN_PIEZO_MASSE_EAU to MASSES_EAUX on
 * Code_ME, and returns it as an optional WaterMassLinkPiezometer.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.WatermassDao
import model.WaterMassLinkPiezometer
import play.api.db.Database

class AnormWatermassDao @Inject()(database: Database) extends WatermassDao {

  /**
    * Get waterMassLink Object by piezometer
    * @param codePiezo Piezometer code
    * @return WaterMassLink object
    */
  override def getByStation(codePiezo: Double): Option[WaterMassLinkPiezometer] = database.withConnection { implicit c =>
    // singleOpt gives None when nothing matches and throws if more than one row matches.
    SQL"""SELECT LIEN_PIEZO_MASSE_EAU.Code_ME, Libelle, code_europeen FROM LIEN_PIEZO_MASSE_EAU, MASSES_EAUX
           WHERE LIEN_PIEZO_MASSE_EAU.Code_Me = MASSES_EAUX.Code_ME AND CodePiezometre=$codePiezo"""
      .as(WaterMassLinkPiezometer.parser.singleOpt)
  }

}

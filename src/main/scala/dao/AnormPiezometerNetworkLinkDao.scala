/*
 * Lists the networks a piezometer belongs to, with each link's start and end dates and the
 * network's label and mnemonic.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.PiezometerNetworkLinkDao
import model.piezometer.PiezometerNetworkLinkOutput
import play.api.db.Database

class AnormPiezometerNetworkLinkDao @Inject()(implicit database: Database) extends PiezometerNetworkLinkDao {

  /**
    * Get the networks of a piezometer
    */
  override def getByStation(idPiezometer: Int): Seq[PiezometerNetworkLinkOutput] = database.withConnection { implicit c =>
    // This is an inner join, so a link whose network code has no row in reseaux is left out.
    SQL"""SELECT l.codepiezometre, l.codereseau, l.datedebut, l.datefin, r.libelle, r.mnemonique
            FROM lien_piezo_reseaux l, reseaux r
            WHERE l.codereseau = r.codereseau AND l.codepiezometre = $idPiezometer"""
      .as(PiezometerNetworkLinkOutput.parser.*)
  }
}

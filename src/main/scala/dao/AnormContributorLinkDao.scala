package dao

import javax.inject.Inject

import anorm._
import dao.itf.ContributorLinkDao
import fr.aquasys.rabbitmq.util.LogUtil
import model._
import play.api.db.Database

class AnormContributorLinkDao @Inject()(implicit logUtil: LogUtil, database: Database) extends ContributorLinkDao{

  /**
    * Get the list of contributors linked to a piezometer
    * @param idPiezometer id of the piezometer
    * @return the list of contributors linked to the piezometer (filtered by id)
    */
  override def getByStation(idPiezometer: Int): Seq[PiezometerContributorLink] = database.withConnection { implicit c  =>
    // The join is written in the WHERE clause, so links to a missing intervenant are dropped. Rows
    // come newest first by start date.
    SQL"""SELECT LIEN_PIEZO_INTERVENANTS.CodeIntervenant,
            Nom,
            ReferenceInterne,
            TypeIntervenant,
            codepiezometre,
            datedebut,
            datefin
            FROM LIEN_PIEZO_INTERVENANTS, INTERVENANTS
            WHERE LIEN_PIEZO_INTERVENANTS.CodeIntervenant = INTERVENANTS.CodeIntervenant AND LIEN_PIEZO_INTERVENANTS.CodePiezometre=$idPiezometer
            ORDER BY LIEN_PIEZO_INTERVENANTS.DateDebut DESC""".as(PiezometerContributorLink.parser.*)
  }
}

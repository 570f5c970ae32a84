/*
 * Lists a piezometer's measurement modes by integer station id, adding the Sandre wordings of each
 * mode's method and periodicity.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.MeasurementModeDao
import model.piezometer.MeasurementMode
import play.api.db.Database

class AnormMeasurementModeDao @Inject()(implicit database: Database) extends MeasurementModeDao {

  /**
    * Get the measurement modes of a piezometer, with the labels of their method and periodicity
    */
  override def getByStation(idPiezometer: Int): Seq[MeasurementMode] = database.withConnection { implicit c =>
    // The champ tests sit in the ON clauses of left joins, so a mode whose method or periodicity
    // has no Sandre code is kept with null labels; both joined tables have a libelle column, so
    // the periodicity one comes back under the alias commentaire.
    SQL"""SELECT m.methode, methode.libelle, m.periodicite, periodicite.libelle AS commentaire,
            m.datedebut, m.datefin, m.commentaires, m.profondeurnappe
            FROM modes_mesure m
            LEFT JOIN codes_sandre methode ON (m.methode = methode.code AND methode.champ = 'MODES_MESURE.METHODE')
            LEFT JOIN codes_sandre periodicite ON (m.periodicite = periodicite.code AND periodicite.champ = 'MODES_MESURE.PERIODICITE')
            WHERE m.codepiezometre = $idPiezometer""".as(MeasurementMode.parser.*)
  }
}

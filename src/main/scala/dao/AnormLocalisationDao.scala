package dao

import javax.inject.Inject

import anorm._
import dao.itf.LocalisationDao
import play.api.db.Database

class AnormLocalisationDao @Inject()(implicit database: Database) extends LocalisationDao {

  /**
    * Get the Z coordinate of a piezometer's localisation
    */
  override def getPiezoZAxis(codePiezo: Double): Option[Double] = database.withConnection { implicit c =>
    SQL"SELECT z FROM localisations_piezo WHERE codepiezometre = $codePiezo".as(SqlParser.scalar[Double].singleOpt)
  }

  /**
    * Get the Z coordinate of a qualitometer's localisation
    */
  override def getQualitoZAxis(codeQualito: Double): Option[Double] = database.withConnection { implicit c =>
    SQL"SELECT z FROM localisations_qualito WHERE codequalitometre = $codeQualito".as(SqlParser.scalar[Double].singleOpt)
  }
}

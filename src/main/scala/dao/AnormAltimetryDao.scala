package dao

import javax.inject.Inject

import anorm._
import dao.itf.AltimetryDao
import model._
import play.api.db._

/**
  * DAO to access Altimetry-Reference System objects
  */
class AnormAltimetryDao @Inject()(implicit database: Database) extends AltimetryDao {

  /**
    * Get altitude from a qualitometer code
    * @param  codeQualito qualitometer code
    * @return the altitude if it exists
    */
  override def getQualitoAltitude(codeQualito: Double): Option[Double] = database.withConnection { implicit c =>
    // The interpolated code is sent as a bound parameter. singleOpt gives None when no row matches
    // and fails when more than one does.
    SQL"SELECT altitude FROM systemes_altimetriques_qualito WHERE codequalitometre = $codeQualito"
      .as(SqlParser.scalar[Double].singleOpt)
  }

  /**
    * Get altitude from a piezometer code
    * @param codePiezo piezometer code
    * @return if exists altitude
    */
  override def getPiezoAltitude(codePiezo: Double): Option[Double] = database.withConnection { implicit c =>
    // Same contract as the qualitometer lookup: None for no row, an error for several.
    SQL"SELECT altitude FROM systemes_altimetriques WHERE codepiezometre = $codePiezo"
      .as(SqlParser.scalar[Double].singleOpt)
  }

  /**
    * Get altitude system linked to data from piezometer
    * @param codePiezo Piezometer code
    * @return Altimetry system objects
    */
  override def getByStation(codePiezo: Double): Seq[AltimetrySystem] = database.withConnection { implicit c =>
    // Newest system first. The left join keeps systems whose nature code has no REPERES.ORIGINE
    // label; Libelle is then null.
    SQL"""select Systemes_Altimetriques.Commentaire, Altitude, Libelle, datedebut
            from Systemes_Altimetriques LEFT JOIN CODES_SANDRE ON (Systemes_Altimetriques.codeNature=CODES_SANDRE.code AND Champ='REPERES.ORIGINE')
            WHERE CodePiezometre=$codePiezo
            ORDER BY DateDebut Desc"""
      .as(AltimetrySystem.parser.*)
  }
}

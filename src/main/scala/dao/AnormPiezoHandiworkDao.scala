/*
 * Reads the structure of one piezometer (station and sensor type, phone, depth, diameters,
 * comments) from piezometres_ouvrages; singleOpt gives None when there is no row and fails when
 * there are several.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.PiezoHandiworkDao
import model.piezometer.Equipment
import play.api.db.Database

class AnormPiezoHandiworkDao @Inject()(implicit database: Database) extends PiezoHandiworkDao {

  /**
    * Get the handiwork (equipment) of a piezometer
    */
  override def getByStation(codePiezo: Double): Option[Equipment] = database.withConnection { implicit c =>
    SQL"""SELECT codepiezometre, typestation, typecapteur, telephonestation, profondeurouvrage, diametreinterieur,
            diametreexterieur, commentaires FROM piezometres_ouvrages WHERE codepiezometre = $codePiezo"""
      .as(Equipment.parser.singleOpt)
  }
}

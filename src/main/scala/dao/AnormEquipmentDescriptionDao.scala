/*
 * Reads all fitting rows of one piezometer from piezometres_amenagements, each parsed into an
 * EquipmentDescription; a piezometer without rows gives an empty sequence rather than an error.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.EquipmentDescriptionDao
import model.piezometer.EquipmentDescription
import play.api.db.Database

class AnormEquipmentDescriptionDao @Inject()(implicit database: Database) extends EquipmentDescriptionDao {

  /**
    * Get the fittings of a piezometer
    */
  override def getByStation(codePiezo: Double): Seq[EquipmentDescription] = database.withConnection { implicit c =>
    SQL"""SELECT description, libelle, typeamenagement, datedebut FROM piezometres_amenagements
            WHERE codepiezometre = $codePiezo""".as(EquipmentDescription.parser.*)
  }
}

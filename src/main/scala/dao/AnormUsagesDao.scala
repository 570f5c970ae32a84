/*
 * Reads the usage rows of one piezometer, each with its start date, description and label; no rows
 * give an empty sequence.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.UsagesDao
import model.Usage
import play.api.db.Database

class AnormUsagesDao @Inject()(implicit database: Database) extends UsagesDao {

  /**
    * Get the usages of a piezometer
    */
  override def getByStation(codePiezo: Double): Seq[Usage] = database.withConnection { implicit c =>
    SQL"""SELECT datedebut, description, libelle FROM piezometres_usages
            WHERE codepiezometre = $codePiezo""".as(Usage.parser.*)
  }
}

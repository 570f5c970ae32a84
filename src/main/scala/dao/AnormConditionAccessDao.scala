/*
 * Reads every access condition row stored for one piezometer, each mapped by AccessibilityMode's
 * parser; a piezometer without rows yields an empty sequence rather than an error.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.ConditionAccessDao
import model.piezometer.AccessibilityMode
import play.api.db.Database

class AnormConditionAccessDao @Inject()(implicit database: Database) extends ConditionAccessDao {

  /**
    * Get the access conditions of a piezometer
    */
  override def getByStation(codePiezo: Double): Seq[AccessibilityMode] = database.withConnection { implicit c =>
    SQL"""SELECT libelle, datedebut, codecondition, description FROM piezometres_acces
            WHERE codepiezometre = $codePiezo""".as(AccessibilityMode.parser.*)
  }
}

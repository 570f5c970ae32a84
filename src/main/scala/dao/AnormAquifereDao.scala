/*
 * Finds a piezometer's aquifer by joining aquiferes to piezometres on the aquifer code; with
 * singleOpt, no matching row gives None and more than one matching row makes the query fail.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.AquifereDao
import model.Aquifer
import play.api.db.Database

class AnormAquifereDao @Inject()(implicit database: Database) extends AquifereDao {

  /**
    * Get the aquifer of a piezometer
    */
  override def getByStation(codePiezo: Double): Option[Aquifer] = database.withConnection { implicit c =>
    SQL"""SELECT a.codeaquifere, a.nom, a.codemargat, a.commentaire FROM aquiferes a, piezometres p
            WHERE a.codeaquifere = p.codeaquifere AND p.codepiezometre = $codePiezo"""
      .as(Aquifer.parser.singleOpt)
  }
}

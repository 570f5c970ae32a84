/*
 * Looks up a watershed's name by its numeric code; an unknown code yields None, and several rows
 * sharing the code make singleOpt fail.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.WatershedDao
import play.api.db.Database

class AnormWatershedDao @Inject()(implicit database: Database) extends WatershedDao {

  /**
    * Get the name of a watershed
    */
  override def getName(code: Double): Option[String] = database.withConnection { implicit c =>
    SQL"SELECT nom FROM bassins_versants WHERE code = $code".as(SqlParser.scalar[String].singleOpt)
  }
}

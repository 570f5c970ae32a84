package dao

import javax.inject.Inject

import anorm._
import dao.itf.SandreCodeDao
import model.SandreCode
import play.api.db.Database

class AnormSandreCodeDao @Inject()(implicit database: Database) extends SandreCodeDao {

  /**
    * Get a Sandre code of a field
    * @param field field of the code list, e.g. PIEZOMETRES.TYPEPROJECTION
    * @param code code in that list
    * @return the code's wording, if the code exists for that field
    */
  override def findByCode(field: String, code: Int): Option[SandreCode] = database.withConnection { implicit c =>
    SQL"SELECT libelle FROM codes_sandre WHERE champ = $field AND code = $code".as(SandreCode.parser.singleOpt)
  }
}

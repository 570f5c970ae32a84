package dao

import javax.inject.Inject

import anorm._
import dao.itf.CityDao
import play.api.db.Database

class AnormCityDao @Inject()(implicit database: Database) extends CityDao {

  /**
    * Get the name of a town
    * @param townCode INSEE code of the town
    * @return the town's name if the code is set and known
    */
  override def getCityName(townCode: Option[String]): Option[String] = townCode.flatMap { code =>
    database.withConnection { implicit c =>
      SQL"SELECT nom FROM commune WHERE code_insee = $code".as(SqlParser.scalar[String].singleOpt)
    }
  }
}

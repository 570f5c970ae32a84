package dao

import javax.inject.Inject

import anorm._
import dao.itf.QualitometerPointDao
import model.QualitometerPoint
import play.api.db.Database

class AnormQualitometerPointDao @Inject()(implicit database: Database) extends QualitometerPointDao {

  /**
    * Get the point of a qualitometer for a support
    * @param codeQualito qualitometer code
    * @param supportCode support code ("031" water, "41" fish)
    * @return the point, if the qualitometer has one for this support
    */
  override def get(codeQualito: Double, supportCode: Option[String]): Option[QualitometerPoint] = database.withConnection { implicit c =>
    SQL"""SELECT profrecommandee, proffin, profdebut, xeau, yeau, commentaire, xamont, yamont, xaval, yaval,
            longueurtotale, largeurecoulement, recommandation, objetprincipal
            FROM qualitometres_points WHERE codequalitometre = $codeQualito AND codesupport = $supportCode"""
      .as(QualitometerPoint.parser.singleOpt)
  }
}

/*
 * Lists stations from the qualitometres table as AEPModel values. Each station carries its linked
 * production unit, installation, distribution unit, sector, water mass, network, owner and
 * operator, plus operation statistics, code labels, commune and contact. The single method borrows
 * a connection from the injected Play Database, runs one fixed SQL statement with no parameters,
 * and parses every returned row through AEPModel.parser. Nothing is cached between calls, so each
 * call reads the database again.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.AEPDao
import model.AEPModel
import play.api.db.Database

/**
 * The Database is an implicit constructor parameter and the only state the class holds; getAEP
 * implements AEPDao.
 */
class AnormAEPDao @Inject()(implicit database: Database) extends AEPDao {

  /**
    * Return all AEP Stations
    * @return all AEP stations
    */
  override def getAEP(): Seq[AEPModel] = {
    // withConnection releases the connection when the block returns, so the rows must be parsed
    // inside it; the list parser used at the end reads them all before that happens.
    database.withConnection { implicit c =>
      // The query starts from qualitometres with only left joins and no where clause, so every
      // qualitometre appears at least once, with nulls where a link is missing, and results are
      // ordered by codebss. The network join uses distinct on codequalitometre ordered by
      // datedebut desc, keeping one network per station: the link with the latest start. The
      // operator join keeps typeintervenant 4 links whose datefin is today or later or null, and
      // whose referenceinterne is four characters long, empty or null.
      val request =
        // Production, installation, distribution and sector are each matched through lien_stations
        // rows whose idstationliee equals the station's codebss, each with its own typestation
        // filter. A station with several matches gets one row per combination, and select distinct
        // only merges rows that agree on every column. operation_stat groups
        // qualitometres_points_operations per station into the earliest datedebut, the latest
        // datefin and a count of codeoperation. The typestation case maps '0' to '8' to labels and
        // anything else to 'N/A'; a doubled quote stands for one apostrophe. Dates come back as
        // DD/MM/YYYY text.
        SQL"""select distinct
                                 production.nom as production_nom,
                                 production.identifiant as production_identifiant,
                                 secteur.libelle as secteur_nom,
                                 secteur.identifiant as secteur_identifiant,
                                 installation.nom as installation_nom,
                                 installation.identifiant as installation_identifiant,
                                 distribution.nom as distribution_nom,
                                 distribution.identifiant as distribution_identifiant,
                                 q.codequalitometre,
                                 q.codebss,
                                 q.nom,
                                 q.codenature as nature_code,
                                 nature.libelle as nature_libelle,
                                 case
                                   when q.typestation = '0' then 'POINT EAU SOUTERRAINE [0]'
                                   when q.typestation = '1' then 'COURS D''EAU [1]'
                                   when q.typestation = '2' then 'PLAN D''EAU [2]'
                                   when q.typestation = '3' then 'GRAND COURS D''EAU [3]'
                                   when q.typestation = '4' then 'MILIEU MARIN [4]'
                                   when q.typestation = '5' then 'AUTRE COURS D''EAU [5]'
                                   when q.typestation = '6' then 'SOURCE [6]'
                                   when q.typestation = '7' then 'EAU DISTRIBUEE [7]'
                                   when q.typestation = '8' then 'EAU TRAITEE [8]'
                                   else 'N/A'
                                     end as type_station,
                                 to_char(q.datecreation, 'DD/MM/YYYY') as datecreation,
                                 to_char(q.datefermeture, 'DD/MM/YYYY') as datefermeture,
                                 q.x,
                                 q.y,
                                 q.altitude,
                                 q.typeprojection as projection_code,
                                 proj.libelle as projection_nom,
                                 q.commentaires,
                                 q.localisation,
                                 q.prof_debut,
                                 q.prof_fin,
                                 q.codeetat,
                                 q.finalite,
                                 q.codecommune,
                                 com.nom as nom_commune, /*nom*/
                                 masse_eau.libelle as masse_eau_nom,
                                 masse_eau.code_me as masse_eau_code,
                                 reseau.libelle as reseau_nom,
                                 reseau.codereseau as reseau_code,
                                 q.codecontact as contact_code,
                                 con.nom as contat_nom,
                                 proprietaire.nom as proprietaire_nom,
                                 proprietaire.codeintervenant as proprietaire_code,
                                 exploitant.nom as exploitant_nom,
                                 exploitant.codeintervenant as exploitant_code,
                                 exploitant.referenceinterne as numero_contrat,
                                 to_char(operation_stat.date_debut_operation, 'DD/MM/YYYY') as date_debut_operation,
                                 to_char(operation_stat.date_fin_operation, 'DD/MM/YYYY') as date_fin_operation,
                                 operation_stat.count_operation
                 from qualitometres q left join
                          (select distinct * from aep_unites_prod aup, lien_stations l
                           where typestation = 5
                             and typestationliee = 3
                             and aup.identifiant = l.idstation) production
                          on (q.codebss = production.idstationliee)
                                      left join (select distinct * from aep_installations aei, lien_stations l
                                                 where typestation = 7
                                                   and typestationliee = 3
                                                   and aei.identifiant = l.idstation) installation
                          on (q.codebss = installation.idstationliee)
                                      left join (select distinct * from aep_udi au, lien_stations l
                                                 where typestation = 6
                                                   and typestationliee = 3
                                                   and au.identifiant = l.idstation) distribution
                          on (q.codebss = distribution.idstationliee)
                                      left join (select distinct * from aep_secteurs aes, lien_stations l
                                                 where typestation = 8
                                                  and typestationliee = 3
                                                  and aes.identifiant = l.idstation) secteur
                          on (q.codebss = secteur.idstationliee)
                                      left join (select distinct lqm.*, me.libelle from masses_eaux me, lien_qualito_masse_eau lqm
                                                 where me.code_me = lqm.code_me) masse_eau
                          on (q.codequalitometre = masse_eau.codequalitometre)
                                      left join (select distinct on (lqr.codequalitometre) lqr.codequalitometre, lqr.codereseau, lqr.datedebut, re.libelle from reseaux re, lien_qualito_reseaux lqr
                                                 where re.codereseau = lqr.codereseau
                                                 order by lqr.codequalitometre, datedebut desc) reseau
                          on (q.codequalitometre = reseau.codequalitometre)
                                      left join (select distinct lqi.*, int.nom from intervenants int, lien_qualito_intervenants lqi
                                                 where int.codeintervenant = lqi.codeintervenant
                                                   and lqi.typeintervenant = 0
                                                   /*and (lqi.datefin >= '2019-09-24' or lqi.datefin is null)*/) proprietaire
                          on (q.codequalitometre = proprietaire.codequalitometre)
                                      left join (select distinct lqi.*, int.nom from intervenants int, lien_qualito_intervenants lqi
                                                 where int.codeintervenant = lqi.codeintervenant
                                                   and lqi.typeintervenant = 4
                                                   and (lqi.datefin >= current_date or lqi.datefin is null)
                                                and (length(lqi.referenceinterne)=4 or lqi.referenceinterne is null or lqi.referenceinterne = '')) exploitant
                          on (q.codequalitometre = exploitant.codequalitometre)
                                      left join (select distinct qpo.codequalitometre, min(qpo.datedebut) as date_debut_operation, max(qpo.datefin) as date_fin_operation, count(qpo.codeoperation) as count_operation from qualitometres_points_operations qpo group by qpo.codequalitometre)operation_stat
                          on (q.codequalitometre = operation_stat.codequalitometre)
                                      left join codes_sandre proj
                          on(q.typeprojection = proj.code and proj.champ = 'PIEZOMETRES.TYPEPROJECTION')
                                      left join codes_sandre nature
                          on(q.codenature = nature.code and nature.champ = 'PIEZOMETRES.CODENATURE')
                                      left join commune com
                          on(q.codecommune = com.code_insee)
                                      left join contacts con
                          on(q.codecontact = con.codecontact)
           order by q.codebss"""
      // Each row becomes an AEPModel via AEPModel.parser; no rows give an empty list, and a row
      // the parser cannot read makes the call throw rather than being skipped.
      request.as(AEPModel.parser.*)(c)
    }
  }
}

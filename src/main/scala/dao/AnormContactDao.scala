/*
 * Reads and changes contacts with Anorm over an injected Play Database, and manages the rows in
 * other tables that point at a contact. The simple reads and update each borrow one connection.
 * delete, getCountDelete, replace and purge each run inside a transaction, so their statements
 * commit or roll back together. delete, getCountDelete and replace each handle the same twelve
 * reference columns: station tables, link tables, users, and three role columns of sampling
 * operations. purge lists every contact code, keeps those that exists finds unreferenced, and
 * passes each one to delete.
 */
package dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import dao.itf.ContactDao
import fr.aquasys.rabbitmq.util.LogUtil
import model.bookmark.Contact
import play.api.db.Database

/**
  * Anorm Contact DAO
  * @param database Database connection
  */
class AnormContactDao @Inject()(implicit database: Database, logUtil: LogUtil) extends ContactDao {

  /**
    * Get a contact by his code
    * @param code ID of the contact
    * @return Option of the contact
    */
  override def get(code: Int): Option[Contact] = database.withConnection { implicit c =>
    // The interpolated code is bound as a query parameter. singleOpt returns None when no row
    // matches and throws if more than one row does.
    SQL"select * from contacts where codecontact=$code".on('code -> code).as(Contact.parser.singleOpt)
  }

  /**
    * Get a contact list
    * @return Contact list
    */
  override def getAll(): Seq[Contact] = database.withConnection { implicit c =>
    // An empty table gives an empty Seq, and every row goes through Contact.parser.
    SQL"select * from contacts".as(Contact.parser.*)
  }

  /**
    * Get the number of contacts
    * @return Number of contacts
    */
  override def getCount(): Int = database.withConnection { implicit c =>
    // A count aggregate always returns exactly one row, so single is enough here and gives 0 on an
    // empty table.
    SQL"select count(codecontact) from contacts".as(scalar[Int].single)
  }

  /**
    * Update a contact
    * @param contact Contact to update
    * @return Number of row updated (1 or 0)
    */
  override def update(contact : Contact) : Int = {
    database.withConnection { implicit c =>
      // The row is chosen by contact.id alone, and every listed column is overwritten with the
      // contact's current values. The result is the affected-row count, 0 when no contact has that
      // id.
      SQL"""
           update contacts set
           nom = ${contact.name},
           adresse = ${contact.address},
           codepostal = ${contact.postalBox},
           codecommune = ${contact.cityCode},
           telephone = ${contact.phoneTel},
           fax = ${contact.fax},
           comptebancaire = ${contact.bankCode},
           telbureau = ${contact.desktopTel},
           telportable = ${contact.mobile},
           email = ${contact.email},
           raisonsocial = ${contact.socialReason},
           titre = ${contact.title},
           telephone2 = ${contact.phoneTelSecond},
           commentaire = ${contact.comment},
           codecedex = ${contact.cedexCode}
           where codecontact = ${contact.id}""".executeUpdate()
    }
  }

  /**
    * Delete a contact. This method will configure all entities linked to the contact to 'no contact' before deleting it
    * @param code Code of the contact
    * @return Number of contacts deleted (1 or 0)
    */
  override def delete(code: Int) : Int = database.withTransaction { implicit c =>
    // References are set to null before the contact row is removed, so that no linked row still
    // points at the code once it is gone. Because this runs in one transaction, a failure in any
    // statement undoes the whole set.
    SQL"UPDATE piezometres set codecontact=null WHERE codecontact=$code".executeUpdate()
    SQL"UPDATE pluviometres set codecontact=null WHERE codecontact=$code".executeUpdate()
    // From here on the code is bound as a Double, while the two statements above bind it as an
    // Int.
    SQL"UPDATE qualitometres set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()
    SQL"UPDATE stations_hydro set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()

    SQL"UPDATE lien_piezo_intervenants set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()
    SQL"UPDATE lien_pluvio_intervenants set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()
    SQL"UPDATE lien_qualito_intervenants set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()
    SQL"UPDATE lien_hydro_intervenants set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()

    SQL"UPDATE utilisateurs set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()

    // One operation row can hold the contact in several roles, so each role column is cleared by
    // its own statement.
    SQL"UPDATE qualitometres_points_operations set contactproducteur=null WHERE contactproducteur=${code.toDouble}".executeUpdate()
    SQL"UPDATE qualitometres_points_operations set contactpreleveur=null WHERE contactpreleveur=${code.toDouble}".executeUpdate()
    SQL"UPDATE qualitometres_points_operations set contactdeterminateur=null WHERE contactdeterminateur=${code.toDouble}".executeUpdate()

    // Only this statement's count is returned, so the cleared references are not included. The
    // result is 0 when no contact had that code.
    SQL"DELETE FROM contacts WHERE codecontact=${code.toDouble}".executeUpdate()
  }

  /**
    * Get the number of entities that a deletion of a contact would reconfigure in 'no contact'
    * @param code Code of the contact
    * @return Number of entities that a deletion of a contact would reconfigure in 'no contact'
    */
  override def getCountDelete(code: Int) : Int = database.withTransaction { implicit c =>
    // The total sums the same twelve reference sets that delete clears. For example, a contact on
    // 2 piezometres who is both producer and sampler on one operation row gives 2 + 1 + 1 = 4,
    // because each role column is counted separately.
    var result = 0

    result += SQL"SELECT count(codepiezometre) FROM piezometres WHERE codecontact=$code".as(scalar[Int].single)
    result += SQL"SELECT count(codepluviometre) FROM pluviometres WHERE codecontact=$code".as(scalar[Int].single)
    result += SQL"SELECT count(codequalitometre) FROM qualitometres WHERE codecontact=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codestation) FROM stations_hydro WHERE codecontact=${code.toDouble}".as(scalar[Int].single)

    result += SQL"SELECT count(codecontact) FROM lien_piezo_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codecontact) FROM lien_pluvio_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codecontact) FROM lien_qualito_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codecontact) FROM lien_hydro_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].single)

    result += SQL"SELECT count(codecontact) FROM utilisateurs WHERE codecontact=${code.toDouble}".as(scalar[Int].single)

    result += SQL"SELECT count(codequalitometre) FROM qualitometres_points_operations WHERE contactproducteur=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codequalitometre) FROM qualitometres_points_operations WHERE contactpreleveur=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codequalitometre) FROM qualitometres_points_operations WHERE contactdeterminateur=${code.toDouble}".as(scalar[Int].single)

    result
  }

  /**
   * Returns how many unreferenced codes were found and passed to delete. It does not add up
   * delete's results. For example, with 10 contacts of which 3 are referenced, it deletes 7 and
   * returns 7.
   */
  override def purge(): Int = database.withTransaction { implicit c =>
    val listOfCodes = SQL"SELECT DISTINCT codecontact FROM contacts".as(int("codecontact") *)
    logUtil.info("Found " + listOfCodes.size + " contacts")
    // exists is called once per code, and each call opens its own transaction. A code can cost up
    // to ten count queries before it is kept or dropped.
    val listOfFinaleCodes = listOfCodes.filter(!exists(_))
    logUtil.info("Found " + listOfFinaleCodes.size + " contacts to delete")

    listOfFinaleCodes.foreach(code => {
      // delete's return value is ignored. Its update statements still run, even though exists has
      // just found no references for this code.
      delete(code)
    })

    listOfFinaleCodes.size
  }

  /**
   * Each query runs only while total is still 0, so checking stops at the first table that
   * references the code. singleOpt with getOrElse(0) treats a missing row as no references.
   */
  private def exists(code: Int): Boolean = database.withTransaction { implicit c =>
    var total = SQL"SELECT COUNT(codepiezometre) FROM piezometres WHERE codecontact=$code".as(scalar[Int].singleOpt).getOrElse(0)
    if(total == 0) total = SQL"SELECT COUNT(codepluviometre) FROM pluviometres WHERE codecontact=$code".as(scalar[Int].singleOpt).getOrElse(0)
    if(total == 0) total = SQL"SELECT COUNT(codequalitometre) FROM qualitometres WHERE codecontact=${code.toDouble}".as(scalar[Int].singleOpt).getOrElse(0)
    if(total == 0) total = SQL"SELECT COUNT(codestation) FROM stations_hydro WHERE codecontact=${code.toDouble}".as(scalar[Int].singleOpt).getOrElse(0)

    if(total == 0) total = SQL"SELECT COUNT(codecontact) FROM lien_piezo_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].singleOpt).getOrElse(0)
    if(total == 0) total = SQL"SELECT COUNT(codecontact) FROM lien_pluvio_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].singleOpt).getOrElse(0)
    if(total == 0) total = SQL"SELECT COUNT(codecontact) FROM lien_qualito_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].singleOpt).getOrElse(0)
    if(total == 0) total = SQL"SELECT COUNT(codecontact) FROM lien_hydro_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].singleOpt).getOrElse(0)

    if(total == 0) total = SQL"SELECT COUNT(codecontact) FROM utilisateurs WHERE codecontact=${code.toDouble}".as(scalar[Int].singleOpt).getOrElse(0)

    // The three role columns are combined with OR, so a row holding the contact in two roles
    // counts once. That is enough here because only total > 0 matters.
    if(total == 0) total = SQL"SELECT COUNT(codequalitometre) FROM qualitometres_points_operations WHERE contactproducteur=${code.toDouble} or contactpreleveur=${code.toDouble} or contactdeterminateur=${code.toDouble}".as(
      scalar[Int].singleOpt).getOrElse(0)
    total > 0
  }

  /**
    * Replace a contact by another in all entities linked to it
    * @param code Code of the contact to replace
    * @param newCode Code of the substitution contact
    * @return Number of entities updated
    */
  override def replace(code: Int, newCode: Int) : Int = database.withTransaction { implicit c =>
    // The result adds up the affected rows of all twelve updates. The contact row itself is left
    // unchanged, and the code is not checked against newCode.
    var result = 0

    result += SQL"UPDATE piezometres set codecontact=$newCode WHERE codecontact=$code".executeUpdate()
    result += SQL"UPDATE pluviometres set codecontact=$newCode WHERE codecontact=$code".executeUpdate()
    result += SQL"UPDATE qualitometres set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE stations_hydro set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()

    result += SQL"UPDATE lien_piezo_intervenants set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE lien_pluvio_intervenants set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE lien_qualito_intervenants set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE lien_hydro_intervenants set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()

    result += SQL"UPDATE utilisateurs set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()

    // Each role column moves on its own, so an operation row holding the old contact as both
    // producer and sampler adds 2 to the result.
    result += SQL"UPDATE qualitometres_points_operations set contactproducteur=${newCode.toDouble} WHERE contactproducteur=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE qualitometres_points_operations set contactpreleveur=${newCode.toDouble} WHERE contactpreleveur=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE qualitometres_points_operations set contactdeterminateur=${newCode.toDouble} WHERE contactdeterminateur=${code.toDouble}".executeUpdate()

    result
  }
}

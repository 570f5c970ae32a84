/*
 * Calls the DAOs straight from the injector against the rows that Service.piezometer and
 * Service.qualitometer insert, checking the columns each maps. Lookups for a station without rows
 * must return Nil or None. The last test drives ContactDao through count, update, replace, delete
 * and purge on its own extra rows. Each of its assertions depends on the state the previous steps
 * left behind.
 */
package dao

import dao.itf._
import model.bookmark.{Contact, PiezoInfoGeo}
import org.junit.Assert._
import org.junit.{Before, Test}
import support.Service
import support.Service.{get, insert}

class DaoTest {

  @Before
  def setUp(): Unit = {
    Service.clean()
    Service.piezometer()
    Service.qualitometer()
  }

  @Test
  def piezometerDaosReadTheStationRowsAndNothingForAnother(): Unit = {
    // 12.5 is the altitude of the piezometer's systemes_altimetriques row.
    assertEquals(Some(12.5), get[AltimetryDao].getPiezoAltitude(1))
    assertEquals(Seq((Some("GPS"), Some(12.5))), get[AltimetryDao].getByStation(1).map(a => (a.comment, a.altitude)))
    // The contributor code is read as a Double, so the inserted 3 comes back as 3.0.
    assertEquals(Seq((3.0, Some("Syndicat"), Some("REF3"), Some(0))),
      get[ContributorLinkDao].getByStation(1).map(c => (c.idContributor, c.name, c.internalReference, c.contributorType)))
    assertEquals(Some("Nappe de Beauce"), get[WatermassDao].getByStation(1).flatMap(_.label))
    assertEquals(Seq((10.0, Some("Reseau R1"), Some("R1"))),
      get[PiezometerNetworkLinkDao].getByStation(1).map(n => (n.idNetwork, n.label, n.mnemonic)))
    assertEquals(Some("Craie"), get[AquifereDao].getByStation(1).flatMap(_.name))
    assertEquals(Some(PiezoInfoGeo(1, Some("IGN-1"), Some("GEO-1"), Some("P12"), Some("AB"))), get[PiezometerGeoInfoDao].get(1))
    val mode = get[MeasurementModeDao].getByStation(1).head
    assertEquals((Some(1), Some("Sonde"), Some(2), Some("Journaliere"), Some(4.5)),
      (mode.method, mode.methodLabel, mode.periodicity, mode.periodicityLabel, mode.waterDepth))
    // The outer Option is the row and the inner one is the column.
    assertEquals(Some(Some("Pression")), get[PiezoHandiworkDao].getByStation(1).map(_.sensorType))
    assertEquals(Seq((Some("Cle"), Some(2.0))), get[ConditionAccessDao].getByStation(1).map(a => (a.label, a.conditioncode)))
    assertEquals(Seq(Some("Irrigation")), get[UsagesDao].getByStation(1).map(_.label))
    assertEquals(Seq((Some("Capot"), Some("Cadenas"), Some(1.0))),
      get[EquipmentDescriptionDao].getByStation(1).map(e => (e.description, e.label, e.adjustingType)))

    // Station 2 is a qualitometer and has no piezometer rows, so every list lookup is empty.
    Seq(get[AltimetryDao].getByStation(2), get[ContributorLinkDao].getByStation(2), get[PiezometerNetworkLinkDao].getByStation(2),
      get[MeasurementModeDao].getByStation(2), get[ConditionAccessDao].getByStation(2), get[UsagesDao].getByStation(2),
      get[EquipmentDescriptionDao].getByStation(2)).foreach(rows => assertEquals(Nil, rows))
    // Piezometer 1 exists but has no localisation row, so its z axis is None as well.
    Seq(get[AltimetryDao].getPiezoAltitude(2), get[WatermassDao].getByStation(2), get[AquifereDao].getByStation(2),
      get[PiezometerGeoInfoDao].get(2), get[PiezoHandiworkDao].getByStation(2), get[LocalisationDao].getPiezoZAxis(1))
      .foreach(row => assertEquals(None, row))
  }

  @Test
  def qualitometerAndReferenceDaosReadTheirRows(): Unit = {
    // A point is picked by station and support code, and station 1 has no points at all.
    assertEquals(Some(Some(1.25)), get[QualitometerPointDao].get(2, Some("031")).map(_.xWater))
    assertEquals(Some(Some("Poisson")), get[QualitometerPointDao].get(2, Some("41")).map(_.mainItem))
    assertEquals(None, get[QualitometerPointDao].get(1, Some("031")))
    assertEquals(Some(8.0), get[LocalisationDao].getQualitoZAxis(2))
    // Qualitometer 2 has no altimetry row.
    assertEquals(None, get[AltimetryDao].getQualitoAltitude(2))
    assertEquals(Some("Garonne"), get[WatershedDao].getName(4))
    assertEquals(Some("Paris"), get[CityDao].getCityName(Some("75056")))
    assertEquals(None, get[CityDao].getCityName(None))
    // A sandre code needs both its field and its code: code 26 under another field gives None.
    assertEquals(Some(Some("Lambert 93")), get[SandreCodeDao].findByCode("PIEZOMETRES.TYPEPROJECTION", 26).map(_.wording))
    assertEquals(None, get[SandreCodeDao].findByCode("QUALITOMETRES.CODEETAT", 26))
  }

  @Test
  def contactMaintenanceCountsUpdatesReplacesDeletesAndPurges(): Unit = {
    val contacts = get[ContactDao]
    insert("contacts", "codecontact" -> 6, "nom" -> "Martin")
    insert("contacts", "codecontact" -> 7, "nom" -> "Unused")
    insert("qualitometres", "codequalitometre" -> 3, "codecontact" -> 5.0)
    insert("utilisateurs", "login" -> "admin", "codecontact" -> 5.0)
    insert("qualitometres_points_operations", "codequalitometre" -> 3, "contactproducteur" -> 5.0, "contactpreleveur" -> 5.0)
    // Contacts 5 (from setUp), 6 and 7.
    assertEquals(3, contacts.getCount())

    // update returns the number of rows changed, and an unknown id changes none.
    assertEquals(1, contacts.update(Contact(6, name = Some("Martine"), email = Some("m@x.fr"))))
    assertEquals(Some(Contact(6, name = Some("Martine"), email = Some("m@x.fr"))), contacts.get(6))
    assertEquals(0, contacts.update(Contact(99)))

    // piezometre, qualitometre, user, and two roles of one operation
    assertEquals(5, contacts.getCountDelete(5))
    // replace moves every reference from 5 to 6 and returns how many it moved.
    assertEquals(5, contacts.replace(5, 6))
    assertEquals(0, contacts.getCountDelete(5))
    assertEquals(5, contacts.getCountDelete(6))

    // Once contact 6 is deleted, no reference to 6 is counted, and a second delete finds nothing.
    assertEquals(1, contacts.delete(6))
    assertEquals(0, contacts.getCountDelete(6))
    assertEquals(None, contacts.get(6))
    assertEquals(0, contacts.delete(6))

    // purge removes the two contacts left without references, 5 (its references moved to 6) and 7,
    // which leaves none.
    assertEquals(2, contacts.purge())
    assertEquals(Nil, contacts.getAll())
  }
}

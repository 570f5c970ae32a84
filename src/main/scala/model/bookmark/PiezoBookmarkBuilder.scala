/*
 * Fills a MapOfBookmarks with the values describing one piezometer station, where each bookmark
 * key gets a station field, a label looked up through a DAO, or a list built from linked records.
 * The single method reads the station export q, queries the injected DAOs by station id, and
 * writes into the caller's map through addValue for single values and concat for values that
 * accumulate. Dated lists such as usages, access conditions, altimetry and measurement modes
 * contribute only their most recent entry, while contributors and networks are walked oldest first
 * so that every entry is appended. Code fields are paired with their wording from the Sandre code
 * lists when a matching code is found.
 */
package model.bookmark

import java.util.Calendar
import javax.inject.Inject

import dao.itf._
import domain.modelExport.StationModelExport
import org.joda.time.format.DateTimeFormat
/**
 * Piezometer bookmark builder utility.
 */
class PiezoBookmarkBuilder @Inject() (implicit cityDao  : CityDao,
                                      contactDao : ContactDao,
                                      altimetryDao : AltimetryDao,
                                      localisationDao : LocalisationDao,
                                      watershedDao : WatershedDao,
                                      piezometerNetworkLinkDao : PiezometerNetworkLinkDao,
                                      sandreCodeDao:SandreCodeDao,
                                      networkDao : NetworkDao,
                                      piezometerGeoInfoDao : PiezometerGeoInfoDao,
                                      aquifereDao : AquifereDao,
                                      measurementModeDao : MeasurementModeDao,
                                      piezoHandiworkDao : PiezoHandiworkDao,
                                      contributorLinkDao : ContributorLinkDao,
                                      watermassDao : WatermassDao,
                                      conditionAccessDao : ConditionAccessDao,
                                      usagesDao : UsagesDao,
                                      equipmentDescriptionDao : EquipmentDescriptionDao) {

  /**
   * The work is done by mutating mapOfBookmarks, so the caller keeps and reads the same map it
   * passed in. The DAO queries near the top run on each call, keyed by q.id, which is converted
   * with toInt for the DAOs that take an integer id.
   */
  def getMarkers( mapOfBookmarks : MapOfBookmarks, q:  StationModelExport) = {

    // Renders a date as two-digit day, two-digit month and four-digit year separated by slashes;
    // used only for the creation and closing dates further down.
    val formatter = DateTimeFormat.forPattern("dd/MM/yyyy")

    // recuperation des libelles
    val lbv = {if ( q.watershed.isDefined ) watershedDao.getName( q.watershed.get ) else None}
    // Watershed names are fetched up front for each of the four watershed codes that is set; an
    // unset code or an unknown name leaves None, and the matching label bookmark further down is
    // then skipped.
    val lbv2 = {if ( q.watershed2.isDefined ) watershedDao.getName( q.watershed2.get ) else None}
    val lbv3 = {if ( q.watershed3.isDefined ) watershedDao.getName( q.watershed3.get ) else None}
    val lbv4 = {if ( q.watershed4.isDefined ) watershedDao.getName( q.watershed4.get ) else None}
    // Wrapping the DAO result in Option turns a null list into None, so the later checks test both
    // for null and for an empty list before calling head.
    val piezometerNetworkLinkList = Option(piezometerNetworkLinkDao.getByStation(q.id.toInt))
    val aquiferList = aquifereDao.getByStation(q.id)
    val measurementList = Option(measurementModeDao.getByStation(q.id.toInt))

    val equipment = piezoHandiworkDao.getByStation(q.id)

    val altimetryList = Option(altimetryDao.getByStation(q.id))

    val contributorList = Option(contributorLinkDao.getByStation(q.id.toInt))

    val watermass = watermassDao.getByStation(q.id)

    val conditionList = Option(conditionAccessDao.getByStation(q.id))

    val usagesList = Option(usagesDao.getByStation(q.id))

    val equipmentDescList = Option(equipmentDescriptionDao.getByStation(q.id))

   if (  !equipmentDescList.isEmpty && equipmentDescList.get.nonEmpty){
      // Sorting with isAfter puts the latest start date first, so head is the current equipment
      // description; the same newest-first pattern is used for usages, access conditions,
      // altimetry and measurement modes.
      val sortedList = equipmentDescList.get.sortWith((a, b) => a.startDate.isAfter(b.startDate))
      mapOfBookmarks.addValue(BookmarksEnum.AMENAGEMENT, sortedList.head.description)
      mapOfBookmarks.addValue(BookmarksEnum.CLE_ACCES, sortedList.head.label)
      // The adjustment type is optional, so TYPE_AMENAGEMENT stays unset when the latest
      // description has none.
      sortedList.head.adjustingType match {
        case Some(e) => mapOfBookmarks.addValue(BookmarksEnum.TYPE_AMENAGEMENT, e )
        case _ =>
      }
    }
    if (  !usagesList.isEmpty && usagesList.get.nonEmpty){
      val sortedList = usagesList.get.sortWith((a, b) => a.startDate.isAfter(b.startDate))
      mapOfBookmarks.addValue(BookmarksEnum.DESC_USAGE, sortedList.head.description)
      mapOfBookmarks.addValue(BookmarksEnum.LIB_USAGE, sortedList.head.label)
    }
    if (  !conditionList.isEmpty && conditionList.get.nonEmpty){
      val sortedList = conditionList.get.sortWith((a, b) => a.startDate.isAfter(b.startDate))
      mapOfBookmarks.addValue(BookmarksEnum.COND_ACCES, sortedList.head.description)
      // Code and label of the latest access condition are written independently, so either can be
      // present without the other.
      sortedList.head.conditioncode match {
        case Some(c) => mapOfBookmarks.addValue(BookmarksEnum.C_COND_ACCES, c )
        case _ =>
      }
      sortedList.head.label match {
        case Some(l) => mapOfBookmarks.addValue(BookmarksEnum.L_COND_ACCES, l )
        case _ =>
      }
    }

    // watermass is a single optional record rather than a list; its three fields are written only
    // when one exists.
    if (  !watermass.isEmpty) {
      mapOfBookmarks.addValue(BookmarksEnum.CODE_MASSE_EAU, watermass.get.codeMe)
      mapOfBookmarks.addValue(BookmarksEnum.LIBELLE_MASSE_EAU, watermass.get.label)
      mapOfBookmarks.addValue(BookmarksEnum.CODE_MASSE_EAU_EU, watermass.get.codeEu)
    }
    if (  !altimetryList.isEmpty && altimetryList.get.nonEmpty){

      val sortedList = altimetryList.get.sortWith((a, b) => a.startDate.isAfter(b.startDate))
      mapOfBookmarks.addValue(BookmarksEnum.COMMENT_NIVEL, sortedList.head.comment)
      // Altitude and its origin label are written together only when the newest record has an
      // altitude, while its comment is written in every case.
      if (sortedList.head.altitude.isDefined) {
        mapOfBookmarks.addValue(BookmarksEnum.NIVELLEMENT, sortedList.head.altitude)
        mapOfBookmarks.addValue(BookmarksEnum.ORIGINE_NIVEL, sortedList.head.label)
      }
    }
    if (  !contributorList.isEmpty){

      // Contributors are sorted oldest start date first, so each concat below adds values in
      // chronological order; one without a start date counts as starting now.
      val sortedList = contributorList.get.sortWith(
        (n1,n2) => {
          // Each comparison builds two calendars set to the current time and overwrites them with
          // whichever start dates exist; for example a contributor that started last year sorts
          // before one with no start date, which stays at now.
          val d1 = Calendar.getInstance
          val d2 = Calendar.getInstance

          n1.startDate match { case Some(ds1) => d1.setTime(ds1.toDate) case _ => }
          n2.startDate match { case Some(ds2) => d2.setTime(ds2.toDate) case _ => }

          d1.before(d2)
        }
      )

      for(c <- sortedList) {
        // Type 0 fills the manager bookmarks and type 1 the co-manager ones; any other type number
        // adds nothing, and concat lets several contributors of the same type pile up under one
        // key.
        c.contributorType match {
          case Some(t) => {
            if( t == 0) {
              mapOfBookmarks.concat(BookmarksEnum.C_GESTIONNAIRE, c.idContributor)
              mapOfBookmarks.concat(BookmarksEnum.GESTIONNAIRE, c.name )
              mapOfBookmarks.concat(BookmarksEnum.REF_GESTIONNAIRE, c.internalReference)
            }
            if( t == 1) {
              mapOfBookmarks.concat(BookmarksEnum.C_COGESTIONNAIRE, c.idContributor)
              mapOfBookmarks.concat(BookmarksEnum.COGESTIONNAIRE, c.name )
              mapOfBookmarks.concat(BookmarksEnum.REF_COGESTIONNAIRE, c.internalReference)
            }
          }
        }
      }
    }
    if (  !measurementList.isEmpty && measurementList.get.nonEmpty ) {
      val sortedList = measurementList.get.sortWith((a, b) => a.startDate.isAfter(b.startDate))
      // Nothing about measurement is written unless the latest mode has a method; periodicity,
      // dates, comment and water depth follow only when a periodicity is also present, and the
      // start date feeds both DEB_MESURE and DATE_NIV_STATIQUE.
      sortedList.head.method match {
        case Some(m) => {
          mapOfBookmarks.addValue(BookmarksEnum.C_METHODE, m )
          mapOfBookmarks.addValue(BookmarksEnum.METHODE, sortedList.head.methodLabel )
          sortedList.head.periodicity match {
            case Some(p) => {
              mapOfBookmarks.addValue(BookmarksEnum.C_PERIODICITE, p )
              mapOfBookmarks.addValue(BookmarksEnum.PERIODICITE, sortedList.head.periodicityLabel )
              mapOfBookmarks.addValue(BookmarksEnum.DEB_MESURE, sortedList.head.startDate )
              mapOfBookmarks.addValue(BookmarksEnum.FIN_MESURE, sortedList.head.endDate )
              mapOfBookmarks.addValue(BookmarksEnum.COM_MESURE, sortedList.head.comment )
              mapOfBookmarks.addValue(BookmarksEnum.PROF_NAPPE, sortedList.head.waterDepth )
              mapOfBookmarks.addValue(BookmarksEnum.DATE_NIV_STATIQUE, sortedList.head.startDate )
            }
            case _ => None
          }
        }
        case _ => None
      }
    }

    // aquiferList and equipment are single optional records, each written field by field only when
    // defined.
    aquiferList match {
      case a if !a.isEmpty =>{
        mapOfBookmarks.addValue(BookmarksEnum.C_AQUIFERE, a.get.codeAquifer )
        mapOfBookmarks.addValue(BookmarksEnum.AQUIFERE, a.get.name )
        mapOfBookmarks.addValue(BookmarksEnum.C_MARGAT_AQUIFERE, a.get.margatCode )
        mapOfBookmarks.addValue(BookmarksEnum.COMMENT_AQUIFERE, a.get.comment )
      }
      case _ =>
    }
    equipment match {
      case e if !equipment.isEmpty => {
        mapOfBookmarks.addValue(BookmarksEnum.TYPE_STATION, e.get.stationType )
        mapOfBookmarks.addValue(BookmarksEnum.TYPE_CAPTEUR, e.get.sensorType )
        mapOfBookmarks.addValue(BookmarksEnum.PROFONDEUR, e.get.depth )
        mapOfBookmarks.addValue(BookmarksEnum.DIAM_INTERNE, e.get.internalDiameter )
        mapOfBookmarks.addValue(BookmarksEnum.DIAM_EXTERNE, e.get.externalDiameter )
        mapOfBookmarks.addValue(BookmarksEnum.COM_OUVRAGE, e.get.comment )
      }
      case _ =>
    }

    // LIBELLES GENERAUX
    mapOfBookmarks.addValue(BookmarksEnum.CODE_PIEZO, q.id )
    // Several keys receive the same value: q.id for CODE_PIEZO and CODE_QUALITO, q.code for
    // CODE_BSS and CODE_STATION, and q.name for the three name keys.
    mapOfBookmarks.addValue(BookmarksEnum.CODE_INTER, q.internQualitoCode )
    mapOfBookmarks.addValue(BookmarksEnum.CODE_QUALITO, q.id )
    mapOfBookmarks.addValue(BookmarksEnum.CODE_BSS, q.code )
    mapOfBookmarks.addValue(BookmarksEnum.CODE_STATION, q.code )
    mapOfBookmarks.addValue(BookmarksEnum.DESGINATION, q.designation )
    mapOfBookmarks.addValue(BookmarksEnum.NOM_PIEZO, q.name )
    mapOfBookmarks.addValue(BookmarksEnum.NOM_QUALITO, q.name )
    mapOfBookmarks.addValue(BookmarksEnum.NOM_STATION, q.name )
    if ( q.nature.isDefined ) {
      mapOfBookmarks.addValue(BookmarksEnum.C_NATURE, q.nature )
      mapOfBookmarks.addValue(BookmarksEnum.NATURE_OUVRAGE, q.nature )
    }
    // map leaves an absent creation or closing date as None instead of formatting it.
    mapOfBookmarks.addValue(BookmarksEnum.DATE_CREATION, q.creation.map(_.toString(formatter))  )
    mapOfBookmarks.addValue(BookmarksEnum.DATE_FERMETURE, q.close.map(_.toString(formatter))  )
    mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_X, q.xCoordinate )
    mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_Y, q.yCoordinate )

    if ( q.projection.isDefined) {
      mapOfBookmarks.addValue(BookmarksEnum.C_PROJECTION, q.projection )
      // The projection code is converted to Int and looked up in the PIEZOMETRES.TYPEPROJECTION
      // list; only a found entry adds TYPE_PROJECTION, while C_PROJECTION is written as soon as
      // the code exists.
      val sandreTypeProjection = sandreCodeDao.findByCode( "PIEZOMETRES.TYPEPROJECTION" , q.projection.get.toInt)
      if( sandreTypeProjection.isDefined) {
        mapOfBookmarks.addValue( BookmarksEnum.TYPE_PROJECTION, sandreTypeProjection.get.wording )
      }
    }
    // These keys are built at run time from the enum value's name, an underscore and the
    // projection as an integer, so a projection of 26 appends _26 and the coordinates can be read
    // per projection.
    q.projection.foreach(p => mapOfBookmarks.addValue( BookmarksEnum.COORDONNEE_X_.toString + "_" + p.toInt, q.xCoordinate ))
    q.projection.foreach(p => mapOfBookmarks.addValue( BookmarksEnum.COORDONNEE_Y_.toString + "_" + p.toInt, q.yCoordinate ))
    mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_REPERE, q.altitude )

    if ( q.fieldMode.isDefined) {
      mapOfBookmarks.addValue(BookmarksEnum.C_MODE_GIST, q.fieldMode )
      val sandreFieldMode = sandreCodeDao.findByCode("PIEZOMETRES.MODEGISEMENT", q.fieldMode.get.toInt)
      if( sandreFieldMode.isDefined) {
        mapOfBookmarks.addValue(BookmarksEnum.MODE_GISEMENT, sandreFieldMode.get.wording )
      }

    }

    mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_REPERE, q.altitude )

    // The station comment is appended with concat under COMMENTAIRE but set with addValue under
    // COMMENTAIRE_QUALITO.
    mapOfBookmarks.concat(BookmarksEnum.COMMENTAIRE, q.comment )
    mapOfBookmarks.addValue(BookmarksEnum.COMMENTAIRE_QUALITO, q.comment )

    mapOfBookmarks.addValue(BookmarksEnum.C_COMMUNE, q.townCode )
    mapOfBookmarks.addValue(BookmarksEnum.ADRESSE, q.address )
    mapOfBookmarks.addValue(BookmarksEnum.LOCALISATION, q.location )
    mapOfBookmarks.addValue(BookmarksEnum.CODE_INTER, q.internQualitoCode )
    mapOfBookmarks.addValue(BookmarksEnum.C_PAYS, q.countryCode )


    // BASSIN VERSANT
    mapOfBookmarks.addValue(BookmarksEnum.C_BASSIN_VERSANT, q.watershed )
    mapOfBookmarks.addValue(BookmarksEnum.C_BASSIN_VERSANT2, q.watershed2 )
    mapOfBookmarks.addValue(BookmarksEnum.C_BASSIN_VERSANT3, q.watershed3 )
    mapOfBookmarks.addValue(BookmarksEnum.C_BASSIN_VERSANT4, q.watershed4 )
    // A label is written only when its code is set and the name lookup above returned something.
    if ( q.watershed.isDefined && !lbv.isEmpty) mapOfBookmarks.addValue(BookmarksEnum.L_BASSIN_VERSANT, lbv ) // mettre une option
    if ( q.watershed2.isDefined && !lbv2.isEmpty)  mapOfBookmarks.addValue(BookmarksEnum.L_BASSIN_VERSANT2, lbv2 )
    if ( q.watershed3.isDefined && !lbv3.isEmpty)  mapOfBookmarks.addValue(BookmarksEnum.L_BASSIN_VERSANT3, lbv3 )
    if ( q.watershed4.isDefined && !lbv4.isEmpty)  mapOfBookmarks.addValue(BookmarksEnum.L_BASSIN_VERSANT4, lbv4 )
    mapOfBookmarks.addValue(BookmarksEnum.SUP_BASSIN, q.watershedSurfaceArea )

    // State, Strahler rank and height expression follow the projection pattern: the raw code is
    // written when present and its Sandre wording only when the lookup finds it; the height
    // expression code is passed to findByCode without toInt.
    if ( q.stateCode.isDefined) {
      mapOfBookmarks.addValue(BookmarksEnum.CODE_ETAT, q.stateCode )
      val sandreEtat = sandreCodeDao.findByCode( "QUALITOMETRES.CODEETAT", q.stateCode.get.toInt)
      if( sandreEtat.isDefined) {
        mapOfBookmarks.addValue(BookmarksEnum.ETAT, sandreEtat.get.wording )
      }
    }

    // Each start, end and recommended depth is written twice, once under the plain key and once
    // under the _EAU key.
    mapOfBookmarks.addValue(BookmarksEnum.PROF_DEBUT, q.startDepth )
    mapOfBookmarks.addValue(BookmarksEnum.PROF_DEBUT_EAU, q.startDepth )
    mapOfBookmarks.addValue(BookmarksEnum.PROF_FIN, q.endDepth )
    mapOfBookmarks.addValue(BookmarksEnum.PROF_FIN_EAU, q.endDepth )
    mapOfBookmarks.addValue(BookmarksEnum.PROF_RECOMMANDEE, q.recommendDepth )
    mapOfBookmarks.addValue(BookmarksEnum.PROF_RECOMMANDEE_EAU, q.recommendDepth )
    mapOfBookmarks.addValue(BookmarksEnum.RIVIERE, q.river )
    mapOfBookmarks.addValue(BookmarksEnum.FINALITE, q.finality )
    mapOfBookmarks.addValue(BookmarksEnum.C_HER_NIVEAU1, q.her1 )
    mapOfBookmarks.addValue(BookmarksEnum.C_HER_NIVEAU2, q.her2 )
    mapOfBookmarks.addValue(BookmarksEnum.HER_NIVEAU1, q.her1 )
    mapOfBookmarks.addValue(BookmarksEnum.HER_NIVEAU2, q.her2 )
    mapOfBookmarks.addValue(BookmarksEnum.PK, q.pk )
    if ( q.strahlerRank.isDefined) {
      mapOfBookmarks.addValue(BookmarksEnum.C_RANG_STRAHLER, q.strahlerRank )
      mapOfBookmarks.addValue(BookmarksEnum.VALEUR_STRAHLER, q.strahlerValue )
      val sandreStrahler = sandreCodeDao.findByCode("QUALITOMETRES.RANG_STRAHLER", q.strahlerRank.get.toInt)
      if( sandreStrahler.isDefined) {
        mapOfBookmarks.addValue( BookmarksEnum.RANG_STRAHLER , sandreStrahler.get.wording )
      }
    }
    mapOfBookmarks.addValue(BookmarksEnum.PENTE, q.slope )
    mapOfBookmarks.addValue(BookmarksEnum.C_TYPE_FR, q.frType )
    mapOfBookmarks.addValue(BookmarksEnum.TYPE_QUALITO, q.qualitometerType )
    mapOfBookmarks.addValue(BookmarksEnum.C_CODE_HYDRO, q.hydroCode )
    mapOfBookmarks.addValue(BookmarksEnum.NIV_TYPOLOGIQUE_THEO, q.niveautypologiquetheo )
    mapOfBookmarks.addValue(BookmarksEnum.C_CALCIUM, q.calciumClass )
    mapOfBookmarks.addValue(BookmarksEnum.C_CTX_PISCICOLE, q.fishCode )
    if ( q.cote.isDefined) {
      mapOfBookmarks.addValue(BookmarksEnum.C_EXP_COTE, q.cote )
      val sandreExpCote = sandreCodeDao.findByCode("PIEZOMETRES.EXPRESSIONCOTE", q.cote.get)
      if( sandreExpCote.isDefined) {
        mapOfBookmarks.addValue(BookmarksEnum.EXPRESSION_COTE, sandreExpCote.get.wording )
      }
    }

    // localisations (coordonne Z)

    altimetryDao.getPiezoAltitude( q.id ) match {
      // COORDONNEE_Z comes from the first source that has it: the altimetry DAO's piezometer
      // altitude, then the localisation Z axis, then q.altitude from the export.
      case Some(t) => {
        mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_Z, t.toString ) // rajouter param dans les dao
      }
      case _ => {
        localisationDao.getPiezoZAxis( q.id )  match {
          case Some(l) => mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_Z, l.toString )// rajouter param dans les dao
          case _ => {
        mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_Z, q.altitude )// rajouter param dans les dao
          }
        }
      }
    }

    // Geolocalisation

    piezometerGeoInfoDao.get( q.id) match {
      // Parcel and section are written only when the geo info DAO returns a record for the
      // station.
      case info if info != None => {
        mapOfBookmarks.addValue(BookmarksEnum.PARCELLE, info.get.parcel )
        mapOfBookmarks.addValue(BookmarksEnum.SECTION, info.get.section )
      }
      case _ => None
    }

    // reseaux
    val now = Calendar.getInstance
    // now is read once before the loop, so every network's end date is compared with the same
    // instant.
    piezometerNetworkLinkList match {
      case p if piezometerNetworkLinkList != None && piezometerNetworkLinkList.get.nonEmpty => {

        // Networks are sorted oldest start first, a missing start counting as now, so head, which
        // supplies C_RESEAU and RESEAU, is the earliest-starting network.
        val sortedList = piezometerNetworkLinkList.get.sortWith(
        (n1,n2) => {
          val d1 = Calendar.getInstance
          val d2 = Calendar.getInstance

          n1.startDate match { case Some(ds1) => d1.setTime(ds1.toDate) case _ => }
          n2.startDate match { case Some(ds2) => d2.setTime(ds2.toDate) case _ => }

          d1.before(d2)
        }
        )
        mapOfBookmarks.addValue(BookmarksEnum.C_RESEAU, sortedList.head.idNetwork )
        mapOfBookmarks.addValue(BookmarksEnum.RESEAU, sortedList.head.label )

        // Each buffer gets a value followed by a comma per network; codes are added for every
        // network, labels and mnemonics only when defined.
        val codes = new StringBuffer()
        val labels = new StringBuffer()
        val mnemonics = new StringBuffer()
        val comments = new StringBuffer()
        var dceNetwork = false

        for( n <- sortedList) {
          codes.append(n.idNetwork)
          codes.append(",")
          if ( n.label.isDefined) {
            labels.append(n.label.get)
            labels.append(",")
          }
          if ( n.mnemonic.isDefined) {
            mnemonics.append(n.mnemonic.get )
            mnemonics.append(",")
          }
          if ( n.mnemonic.isDefined) {
            comments.append(n.mnemonic.get)
            comments.append(",")
          }

          // No end date puts the network's label in LISTE_RESEAUX; an end date still in the future
          // puts its id in LISTE_RESEAUX and sets the key formed by the NET_ name followed by the
          // id to X; a past end date moves the label to HISTO_RESEAUX.
          if ( n.endDate.isEmpty) {
            mapOfBookmarks.concat(BookmarksEnum.LISTE_RESEAUX, n.label) // tout le temps

              } else {
            if (now.before(n.endDate.get.toGregorianCalendar)) {
              mapOfBookmarks.concat(BookmarksEnum.LISTE_RESEAUX, n.idNetwork) // date en cours
              mapOfBookmarks.addValue(BookmarksEnum.NET_.toString + n.idNetwork, "X") // date en cours
            } else {
              mapOfBookmarks.concat(BookmarksEnum.HISTO_RESEAUX, n.label) // historique
            }
          }
        }
        if (dceNetwork) {mapOfBookmarks.concat(BookmarksEnum.DCE, "DCE")}

        // retrait de la virgule finale
        var l = codes.toString
        // Dropping the last character removes the trailing comma: codes 12 and 34 accumulate as
        // 12,34, and are stored as 12,34; an empty buffer is skipped so substring never gets a
        // negative end index.
        if ( !l.isEmpty) {
          l = l.substring(0, l.length-1)
          mapOfBookmarks.concat(BookmarksEnum.C_RESEAUX, l)
        }

        l = labels.toString
        if ( !l.isEmpty){
          l = l.substring(0, l.length-1)
          mapOfBookmarks.concat(BookmarksEnum.L_RESEAUX, l)
        }

        l = mnemonics.toString
        if ( !l.isEmpty){
          l = l.substring(0, l.length-1)
          mapOfBookmarks.concat(BookmarksEnum.M_RESEAUX, l)
        }
        l = comments.toString
        if ( !l.isEmpty){
          l = l.substring(0, l.length-1)
        }
      }
      case _ =>
    }

    // Contact station
    if ( q.contactCode.isDefined){
      // The contact code is written even when no contact matches; the contact fields, and the city
      // name looked up from the contact's own city code, follow only when contactDao.get returns a
      // record.
      mapOfBookmarks.addValue(BookmarksEnum.C_CONTACT , q.contactCode )
      contactDao.get(q.contactCode.get.toInt) match {
        case contact if contact != None =>{
          mapOfBookmarks.addValue(BookmarksEnum.NOM_CONTACT , contact.get.name )
          mapOfBookmarks.addValue(BookmarksEnum.COMMENT_CONTACT , contact.get.comment )
          mapOfBookmarks.addValue(BookmarksEnum.ADRESSE_CONTACT , contact.get.address )
          mapOfBookmarks.addValue(BookmarksEnum.TEL_CONTACT , contact.get.phoneTel )
          mapOfBookmarks.addValue(BookmarksEnum.BUREAU_CONTACT , contact.get.desktopTel )
          mapOfBookmarks.addValue(BookmarksEnum.PORTABLE_CONTACT , contact.get.mobile )
          mapOfBookmarks.addValue(BookmarksEnum.EMAIL_CONTACT , contact.get.email )
          mapOfBookmarks.addValue(BookmarksEnum.VILLE_CONTACT , cityDao.getCityName( contact.get.cityCode ) )
        }
        case _ =>
      }
    }

    q.townCode match {
      // The first two characters of the town code give the department, so a town code of 75056
      // yields 75; the code needs at least two characters for substring to succeed, and COMMUNE
      // takes the city name looked up from the full code.
      case t if t != None => {
        // departement
        val dep = t.get.substring( 0, 2 )
        mapOfBookmarks.addValue(BookmarksEnum.DEPARTEMENT, dep )
        // commune
        mapOfBookmarks.addValue(BookmarksEnum.COMMUNE, cityDao.getCityName( q.townCode ) )
      }
      case _ =>
    }

  }
}

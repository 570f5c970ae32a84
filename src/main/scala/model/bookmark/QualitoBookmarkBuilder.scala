/*
 * Fills a MapOfBookmarks with named values for one StationModelExport. Some values are copied
 * straight from the export, and others are labels looked up through the injected DAOs: watershed
 * names, Sandre wordings, contact details, city names and altitude. getMarkers writes into the map
 * it is given and returns Unit, so the caller builds the map first and reads it afterwards. The
 * order is fixed: two point records keyed by station id and a code, then station fields, then
 * code-to-label lookups that run only when their code is present, then an altitude fallback chain,
 * the contact and the town.
 */
package model.bookmark

import dao.itf._
import domain.modelExport.StationModelExport
import javax.inject.Inject
import org.joda.time.format.DateTimeFormat

/**
 * Every constructor parameter is implicit because the first parameter list is marked implicit, so
 * all seven DAOs are also in implicit scope inside the class body; the only other state is the
 * immutable formatter.
 */
class QualitoBookmarkBuilder @Inject() (implicit cityDao: CityDao,
                                        contactDao: ContactDao,
                                        altimetryDao: AltimetryDao,
                                        localisationDao: LocalisationDao,
                                        qualitometerPointDao: QualitometerPointDao,
                                        watershedDao: WatershedDao,
                                        sandreCodeDao: SandreCodeDao) {

  /**
   * Dates come out as day/month/year with slashes, so 5 March 2019 becomes "05/03/2019"; used only
   * for creation and closing dates.
   */
  private val formatter = DateTimeFormat.forPattern("dd/MM/YYYY");

  /**
   * Its result is Unit because the last expression is the townCode match; the filled map is the
   * output.
   */
  def getMarkers(mapOfBookmarks: MapOfBookmarks, q: StationModelExport) = {
    // Each of the four watershed names is fetched up front, and is None without a DAO call when
    // its code is absent; the names are only written near the end, after the codes.
    val lbv = if (q.watershed.isDefined) watershedDao.getName(q.watershed.get) else None
    val lbv2 = if (q.watershed2.isDefined) watershedDao.getName(q.watershed2.get) else None
    val lbv3 = if (q.watershed3.isDefined) watershedDao.getName(q.watershed3.get) else None
    val lbv4 = if (q.watershed4.isDefined) watershedDao.getName(q.watershed4.get) else None

    // The same station id is looked up twice with different point codes, and either record may be
    // None.
    val qPoint_water = qualitometerPointDao.get(q.id, Option("031"))
    val qPoint_fish = qualitometerPointDao.get(q.id, Option("41"))

    // When no record matches "031", this block is skipped and none of its fourteen keys are added.
    if(qPoint_water.isDefined){
      mapOfBookmarks.addValue(BookmarksEnum.PROF_RECOMMANDEE_EAU , qPoint_water.get.recommendedDepth)
      mapOfBookmarks.addValue(BookmarksEnum.PROF_FIN_EAU , qPoint_water.get.endDepth)
      mapOfBookmarks.addValue(BookmarksEnum.PROF_DEBUT_EAU , qPoint_water.get.startDepth)
      mapOfBookmarks.addValue(BookmarksEnum.X_EAU , qPoint_water.get.xWater)
      mapOfBookmarks.addValue(BookmarksEnum.Y_EAU , qPoint_water.get.yWater)
      mapOfBookmarks.addValue(BookmarksEnum.COMMENTAIRE_EAU , qPoint_water.get.comment)
      mapOfBookmarks.addValue(BookmarksEnum.X_AMONT_EAU , qPoint_water.get.xUphill)
      mapOfBookmarks.addValue(BookmarksEnum.Y_AMONT_EAU , qPoint_water.get.yUphill)
      mapOfBookmarks.addValue(BookmarksEnum.X_AVAL_EAU , qPoint_water.get.xDownstream)
      mapOfBookmarks.addValue(BookmarksEnum.Y_AVAL_EAU , qPoint_water.get.yDownstream)
      mapOfBookmarks.addValue(BookmarksEnum.LARGEUR_EAU , qPoint_water.get.flowWidth)
      mapOfBookmarks.addValue(BookmarksEnum.LONGUEUR_EAU , qPoint_water.get.totalLength)
      mapOfBookmarks.addValue(BookmarksEnum.RECOM_EAU , qPoint_water.get.recommendation)
      mapOfBookmarks.addValue(BookmarksEnum.OBJET_EAU , qPoint_water.get.mainItem)
    }

    // Same fourteen fields as the block above, written under the _POI keys; X_POI and Y_POI are
    // also read from xWater and yWater.
    if(qPoint_fish.isDefined){
      mapOfBookmarks.addValue(BookmarksEnum.PROF_RECOMMANDEE_POI , qPoint_fish.get.recommendedDepth)
      mapOfBookmarks.addValue(BookmarksEnum.PROF_FIN_POI , qPoint_fish.get.endDepth)
      mapOfBookmarks.addValue(BookmarksEnum.PROF_DEBUT_POI , qPoint_fish.get.startDepth)
      mapOfBookmarks.addValue(BookmarksEnum.X_POI , qPoint_fish.get.xWater)
      mapOfBookmarks.addValue(BookmarksEnum.Y_POI , qPoint_fish.get.yWater)
      mapOfBookmarks.addValue(BookmarksEnum.COMMENTAIRE_POI , qPoint_fish.get.comment)
      mapOfBookmarks.addValue(BookmarksEnum.X_AMONT_POI , qPoint_fish.get.xUphill)
      mapOfBookmarks.addValue(BookmarksEnum.Y_AMONT_POI , qPoint_fish.get.yUphill)
      mapOfBookmarks.addValue(BookmarksEnum.X_AVAL_POI , qPoint_fish.get.xDownstream)
      mapOfBookmarks.addValue(BookmarksEnum.Y_AVAL_POI , qPoint_fish.get.yDownstream)
      mapOfBookmarks.addValue(BookmarksEnum.LARGEUR_POI , qPoint_fish.get.flowWidth)
      mapOfBookmarks.addValue(BookmarksEnum.LONGUEUR_POI , qPoint_fish.get.totalLength)
      mapOfBookmarks.addValue(BookmarksEnum.RECOM_POI , qPoint_fish.get.recommendation)
      mapOfBookmarks.addValue(BookmarksEnum.OBJET_POI , qPoint_fish.get.mainItem)
    }

    // One export value fills several keys: id goes to two codes, code goes to two codes, and name
    // goes to three name keys.
    mapOfBookmarks.addValue(BookmarksEnum.CODE_PIEZO , q.id)
    mapOfBookmarks.addValue(BookmarksEnum.CODE_INTER , q.internQualitoCode)
    mapOfBookmarks.addValue(BookmarksEnum.CODE_QUALITO , q.id)
    mapOfBookmarks.addValue(BookmarksEnum.CODE_BSS , q.code)
    mapOfBookmarks.addValue(BookmarksEnum.CODE_STATION , q.code)
    mapOfBookmarks.addValue(BookmarksEnum.DESGINATION , q.designation)
    mapOfBookmarks.addValue(BookmarksEnum.NOM_PIEZO , q.name)
    mapOfBookmarks.addValue(BookmarksEnum.NOM_QUALITO , q.name)
    mapOfBookmarks.addValue(BookmarksEnum.NOM_STATION , q.name)

    // Both nature keys get the same raw value, and only when it is defined.
    if(q.nature.isDefined)
    {
      mapOfBookmarks.addValue(BookmarksEnum.C_NATURE , q.nature)
      mapOfBookmarks.addValue(BookmarksEnum.NATURE_OUVRAGE , q.nature /*todo voir referentiel*/)
    }

    // A missing date stays None, and addValue receives it unchanged.
    mapOfBookmarks.addValue(BookmarksEnum.DATE_CREATION , q.creation.map(_.toString(formatter)))
    mapOfBookmarks.addValue(BookmarksEnum.DATE_FERMETURE , q.close.map(_.toString(formatter)))
    mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_X , q.xCoordinate)
    mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_Y , q.yCoordinate)

    // The raw code goes under C_PROJECTION; the label goes under TYPE_PROJECTION only if the
    // Sandre list "PIEZOMETRES.TYPEPROJECTION" has an entry for the code as an Int.
    if (q.projection.isDefined) {
      mapOfBookmarks.addValue(BookmarksEnum.C_PROJECTION, q.projection)
      val sandreTypeProjection = sandreCodeDao.findByCode("PIEZOMETRES.TYPEPROJECTION", q.projection.get.toInt)
      if (sandreTypeProjection.isDefined)
        mapOfBookmarks.addValue(BookmarksEnum.TYPE_PROJECTION, sandreTypeProjection.get.wording)
    }

    // The key suffix is the projection code: 26 gives "_26", and no projection gives no key.
    q.projection.foreach(p => mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_X_ + "_" + p.toInt , q.xCoordinate))
    q.projection.foreach(p => mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_Y_ + "_" + p.toInt , q.yCoordinate))
    // The altitude written here is also the last fallback for COORDONNEE_Z further down.
    mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_REPERE , q.altitude)

    // Same code-then-label pattern as the projection, using the "PIEZOMETRES.MODEGISEMENT" list.
    if (q.fieldMode.isDefined) {
      mapOfBookmarks.addValue(BookmarksEnum.C_MODE_GIST, q.fieldMode)
      val sandreFieldMode = sandreCodeDao.findByCode("PIEZOMETRES.MODEGISEMENT", q.fieldMode.get.toInt)
      if (sandreFieldMode.isDefined)
        mapOfBookmarks.addValue(BookmarksEnum.MODE_GISEMENT, sandreFieldMode.get.wording)
    }

    mapOfBookmarks.concat(BookmarksEnum.COMMENTAIRE , q.comment)
    mapOfBookmarks.addValue(BookmarksEnum.COMMENTAIRE_QUALITO , q.comment)
    mapOfBookmarks.addValue(BookmarksEnum.C_COMMUNE , q.townCode)
    mapOfBookmarks.addValue(BookmarksEnum.ADRESSE , q.address)
    mapOfBookmarks.addValue(BookmarksEnum.LOCALISATION , q.location)
    mapOfBookmarks.addValue(BookmarksEnum.CODE_INTER , q.internQualitoCode)
    mapOfBookmarks.addValue(BookmarksEnum.C_PAYS , q.countryCode)
    // Watershed codes are written whether or not they are defined; the names below need both a
    // code and a found name.
    mapOfBookmarks.addValue(BookmarksEnum.C_BASSIN_VERSANT , q.watershed)
    mapOfBookmarks.addValue(BookmarksEnum.C_BASSIN_VERSANT2 , q.watershed2)
    mapOfBookmarks.addValue(BookmarksEnum.C_BASSIN_VERSANT3 , q.watershed3)
    mapOfBookmarks.addValue(BookmarksEnum.C_BASSIN_VERSANT4 , q.watershed4)

    // The first check is implied by the second, because lbv is None whenever the code is None.
    if (q.watershed.isDefined && lbv.isDefined) mapOfBookmarks.addValue(BookmarksEnum.L_BASSIN_VERSANT , lbv)
    if (q.watershed2.isDefined && lbv2.isDefined) mapOfBookmarks.addValue(BookmarksEnum.L_BASSIN_VERSANT2 , lbv2)
    if (q.watershed3.isDefined && lbv3.isDefined) mapOfBookmarks.addValue(BookmarksEnum.L_BASSIN_VERSANT3 , lbv3)
    if (q.watershed4.isDefined && lbv4.isDefined) mapOfBookmarks.addValue(BookmarksEnum.L_BASSIN_VERSANT4 , lbv4)

    mapOfBookmarks.addValue(BookmarksEnum.SUP_BASSIN , q.watershedSurfaceArea)

    // The state label comes from the "QUALITOMETRES.CODEETAT" list; an unknown code leaves ETAT
    // unset while CODE_ETAT is still written.
    if (q.stateCode.isDefined) {
      mapOfBookmarks.addValue(BookmarksEnum.CODE_ETAT, q.stateCode)
      val sandreEtat = sandreCodeDao.findByCode("QUALITOMETRES.CODEETAT", q.stateCode.get.toInt)
      if (sandreEtat.isDefined) mapOfBookmarks.addValue(BookmarksEnum.ETAT, sandreEtat.get.wording)
    }

    mapOfBookmarks.addValue(BookmarksEnum.PROF_DEBUT , q.startDepth)
    mapOfBookmarks.addValue(BookmarksEnum.PROF_FIN , q.endDepth)
    mapOfBookmarks.addValue(BookmarksEnum.PROF_RECOMMANDEE , q.recommendDepth)
    mapOfBookmarks.addValue(BookmarksEnum.RIVIERE , q.river)
    mapOfBookmarks.addValue(BookmarksEnum.FINALITE , q.finality)
    // Both HER levels are written under their C_ keys and their plain keys with the same raw
    // value; no label lookup is done.
    mapOfBookmarks.addValue(BookmarksEnum.C_HER_NIVEAU1 , q.her1)
    mapOfBookmarks.addValue(BookmarksEnum.C_HER_NIVEAU2 , q.her2)
    mapOfBookmarks.addValue(BookmarksEnum.HER_NIVEAU1 , q.her1)
    mapOfBookmarks.addValue(BookmarksEnum.HER_NIVEAU2 , q.her2)
    mapOfBookmarks.addValue(BookmarksEnum.PK , q.pk)

    // The Strahler value is only written when a rank exists, even if the value itself is set.
    if (q.strahlerRank.isDefined) {
      mapOfBookmarks.addValue(BookmarksEnum.C_RANG_STRAHLER, q.strahlerRank)
      mapOfBookmarks.addValue(BookmarksEnum.VALEUR_STRAHLER, q.strahlerValue)
      val sandreStrahler = sandreCodeDao.findByCode("QUALITOMETRES.RANG_STRAHLER", q.strahlerRank.get.toInt)
      if (sandreStrahler.isDefined) mapOfBookmarks.addValue(BookmarksEnum.RANG_STRAHLER, sandreStrahler.get.wording)
    }

    mapOfBookmarks.addValue(BookmarksEnum.PENTE , q.slope)
    mapOfBookmarks.addValue(BookmarksEnum.C_TYPE_FR , q.frType)
    mapOfBookmarks.addValue(BookmarksEnum.TYPE_QUALITO , q.qualitometerType)
    mapOfBookmarks.addValue(BookmarksEnum.C_CODE_HYDRO , q.hydroCode)
    mapOfBookmarks.addValue(BookmarksEnum.NIV_TYPOLOGIQUE_THEO , q.niveautypologiquetheo)
    mapOfBookmarks.addValue(BookmarksEnum.C_CALCIUM , q.calciumClass)
    mapOfBookmarks.addValue(BookmarksEnum.C_CTX_PISCICOLE , q.fishCode)

    // COORDONNEE_Z comes from the first source that has a value: altimetry, then the localisation
    // Z axis, then the station altitude. For example, with no altimetry row and a localisation Z
    // of 152.3, the key gets "152.3". The first two are turned into strings, while the last passes
    // the Option as it is.
    val sysAlt = altimetryDao.getQualitoAltitude(q.id)
    sysAlt match {
      case Some(t) => mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_Z , t.toString)
      case None => val loc = localisationDao.getQualitoZAxis(q.id)
        loc match {
          case Some(l) => mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_Z , l.toString)
          case None => mapOfBookmarks.addValue(BookmarksEnum.COORDONNEE_Z , q.altitude)
        }
    }

    // The contact code is converted to Int for the lookup; if no contact is found, only C_CONTACT
    // is written.
    if(q.contactCode.isDefined) {
      mapOfBookmarks.addValue(BookmarksEnum.C_CONTACT , q.contactCode)
      val contact = contactDao.get(q.contactCode.get.toInt)
      if(contact.isDefined) {
        mapOfBookmarks.addValue(BookmarksEnum.NOM_CONTACT , contact.get.name)
        mapOfBookmarks.addValue(BookmarksEnum.COMMENT_CONTACT , contact.get.comment)
        mapOfBookmarks.addValue(BookmarksEnum.ADRESSE_CONTACT , contact.get.address)
        mapOfBookmarks.addValue(BookmarksEnum.TEL_CONTACT , contact.get.phoneTel)
        mapOfBookmarks.addValue(BookmarksEnum.BUREAU_CONTACT , contact.get.desktopTel)
        mapOfBookmarks.addValue(BookmarksEnum.PORTABLE_CONTACT , contact.get.mobile)
        mapOfBookmarks.addValue(BookmarksEnum.EMAIL_CONTACT , contact.get.email)
        // The city name comes from the contact's own city code, not the station's town code.
        mapOfBookmarks.addValue(BookmarksEnum.VILLE_CONTACT , cityDao.getCityName(contact.get.cityCode))
      }
    }

    // The department is the first two characters of the town code, so "75056" gives "75"; a code
    // shorter than two characters makes substring throw. COMMUNE is looked up with the whole town
    // code.
    q.townCode match {
      case Some(t) =>
        val dep = t.substring(0,2)
        mapOfBookmarks.addValue(BookmarksEnum.DEPARTEMENT, dep)
        mapOfBookmarks.addValue(BookmarksEnum.COMMUNE , cityDao.getCityName(q.townCode))
      case None =>
    }
  }
}

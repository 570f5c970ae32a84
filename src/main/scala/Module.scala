/*
 * Play loads this Guice module to wire the application: it starts three controllers when the
 * injector is created and maps each DAO interface to its Anorm-backed class. All bindings are
 * declared in configure, so any constructor asking for a DAO interface receives the implementation
 * chosen here.
 */
import com.google.inject.AbstractModule
import controllers.{ExportController, ExportJobController}
import dao._
import dao.itf._
import fr.aquasys.rabbitmq.api.Model
import play.api.{Configuration, Environment}
import qesout.controller.QesoutController

/**
 * Play builds modules through a constructor taking Environment and Configuration, so this
 * signature must stay even though neither value is read here.
 */
class Module[T <: Model](
                          environment: Environment,
                          configuration: Configuration) extends AbstractModule {

  override def configure() : Unit = {
    // Eager singletons are built when the injector starts, so these controllers exist even if
    // nothing injects them.
    bind(classOf[ExportController]).asEagerSingleton()
    bind(classOf[ExportJobController]).asEagerSingleton()

    bind(classOf[QesoutController]).asEagerSingleton()

    // These bindings add no scope, so whether a DAO instance is shared depends on its
    // implementation class.
    bind(classOf[AEPDao]).to(classOf[AnormAEPDao])
    bind(classOf[AltimetryDao]).to(classOf[AnormAltimetryDao])
    bind(classOf[AquifereDao]).to(classOf[AnormAquifereDao])
    bind(classOf[CityDao]).to(classOf[AnormCityDao])
    bind(classOf[ConditionAccessDao]).to(classOf[AnormConditionAccessDao])
    bind(classOf[ContactDao]).to(classOf[AnormContactDao])
    bind(classOf[ContributorLinkDao]).to(classOf[AnormContributorLinkDao])
    bind(classOf[EquipmentDescriptionDao]).to(classOf[AnormEquipmentDescriptionDao])
    bind(classOf[LocalisationDao]).to(classOf[AnormLocalisationDao])
    bind(classOf[MeasurementModeDao]).to(classOf[AnormMeasurementModeDao])
    bind(classOf[NetworkDao]).to(classOf[AnormNetworkDao])
    bind(classOf[PiezoHandiworkDao]).to(classOf[AnormPiezoHandiworkDao])
    bind(classOf[PiezometerGeoInfoDao]).to(classOf[AnormPiezometerGeoInfoDao])
    bind(classOf[PiezometerNetworkLinkDao]).to(classOf[AnormPiezometerNetworkLinkDao])
    bind(classOf[QualitometerPointDao]).to(classOf[AnormQualitometerPointDao])
    bind(classOf[SandreCodeDao]).to(classOf[AnormSandreCodeDao])
    bind(classOf[UsagesDao]).to(classOf[AnormUsagesDao])
    bind(classOf[WatermassDao]).to(classOf[AnormWatermassDao])
    // Each DAO interface is bound once; binding one twice makes Guice reject the module.
    bind(classOf[WatershedDao]).to(classOf[AnormWatershedDao])
  }

}

import com.google.inject.AbstractModule
import controllers.{ExportController, ExportJobController}
import fr.aquasys.rabbitmq.api.Model
import play.api.{Configuration, Environment}
import qesout.controller.QesoutController

class Module[T <: Model](
                          environment: Environment,
                          configuration: Configuration) extends AbstractModule {

  override def configure() : Unit = {
    // Eager singletons are built when the injector starts, so these controllers exist even if
    // nothing injects them.
    bind(classOf[ExportController]).asEagerSingleton()
    bind(classOf[ExportJobController]).asEagerSingleton()

    bind(classOf[QesoutController]).asEagerSingleton()
  }

}

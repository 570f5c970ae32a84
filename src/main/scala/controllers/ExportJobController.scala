/*
 * Consumes export jobs from the message broker under the export topic and dispatches each JobInput
 * by its routing key to the matching handler, here only the Facebook one.
 */
package controllers

import javax.inject.{Inject, Singleton}

import _root_.facebook.controllers.FacebookController
import fr.aquasys.rabbitmq.api.Model
import fr.aquasys.rabbitmq.api.constant.ExportRouting
import fr.aquasys.rabbitmq.domain.JobInput

@Singleton
class ExportJobController @Inject()(
                                     implicit facebookController: FacebookController
                                   ) extends Model {

  override def getRoutingKey(): String = ExportRouting.EXPORT_JOB_TOPIC

  override def execute(routingKey: String, message: JobInput): Unit = {
    routingKey match {
      case ExportRouting.EXPORT_JOB_FACEBOOK =>
        facebookController.execute(message)
      // Unknown keys are only logged, so the message is dropped without raising an error.
      case other: String =>
        logUtil.info("Bad routing key => " + other)
    }
  }
}

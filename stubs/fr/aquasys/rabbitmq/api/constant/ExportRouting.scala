// Stand-in for the maker's RabbitMQ library (not served): only the members this service calls.
package fr.aquasys.rabbitmq.api.constant

object ExportRouting {
  val EXPORT_MODEL_FILE_RPC = "export.rpc"
  val EXPORT_AEP_FILE = "export.aep.file"
  val EXPORT_MODEL_FILE = "export.model.file"
  val EXPORT_DATA = "export.data"
  val GET_ALL_MODELS_IN_ENVIRONMENT = "export.models.all"
  val EXPORT_JOB_TOPIC = "export.job.#"
  val EXPORT_JOB_FACEBOOK = "export.job.facebook"
}

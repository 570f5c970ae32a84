// Stand-in for the maker's RabbitMQ library (not served): only the members this service calls.
package fr.aquasys.rabbitmq.domain

import play.api.libs.json.{Json, Reads}

/**
 * A job message: its execution id and its parameters as JSON text.
 */
case class JobInput(jobExecutionId: Long, parameters: String)

object JobInput {
  implicit val reads: Reads[JobInput] = Json.reads[JobInput]
}

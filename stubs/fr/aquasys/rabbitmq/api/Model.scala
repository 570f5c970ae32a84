// Stand-in for the maker's RabbitMQ library (not served): only the members this service calls.
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import fr.aquasys.rabbitmq.domain.JobInput
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.Json

import scala.util.{Failure, Success, Try}

/**
 * A job consumer: once built, it takes the messages of the job exchange that match getRoutingKey()
 * and hands each, read as a JobInput, to execute with its routing key.
 */
trait Model {
  val logUtil: LogUtil = new LogUtil

  def getRoutingKey(): String

  def execute(routingKey: String, message: JobInput): Unit

  private val channel = Broker.channel()
  channel.exchangeDeclare(RoutingStore.JOB_EXCHANGE, "topic")
  private val queue = channel.queueDeclare().getQueue
  channel.queueBind(queue, RoutingStore.JOB_EXCHANGE, getRoutingKey())
  channel.basicConsume(queue, true, new DefaultConsumer(channel) {
    override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties, body: Array[Byte]): Unit =
      Try(execute(envelope.getRoutingKey, Json.parse(body).as[JobInput])) match {
        case Success(_) =>
        case Failure(err) => logUtil.error("Job " + envelope.getRoutingKey + " failed: " + err)
      }
  })
}

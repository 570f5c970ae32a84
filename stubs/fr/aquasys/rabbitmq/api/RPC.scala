// Stand-in for the maker's RabbitMQ library (not served): only the members this service calls.
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import play.api.Logger
import play.api.libs.json.{JsValue, Json}

import scala.util.{Failure, Success, Try}

/**
 * An RPC server: once built, it answers on its queue each request whose routing key has a handler,
 * with the text the handler returns, sent to the request's reply-to queue.
 */
trait RPC {
  def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])])

  private val (queue, exchange, handlers) = initRPC()
  private val channel = Broker.channel()
  channel.exchangeDeclare(exchange, "direct")
  channel.queueDeclare(queue, false, false, false, null)
  handlers.foreach { case (_, routingKey, _) => channel.queueBind(queue, exchange, routingKey) }
  channel.basicConsume(queue, true, new DefaultConsumer(channel) {
    override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties, body: Array[Byte]): Unit = {
      val answer = Try(handlers.find(_._2 == envelope.getRoutingKey).get._1(Json.parse(body))) match {
        case Success(text) => text
        case Failure(err) =>
          Logger("application").error("RPC " + envelope.getRoutingKey + " failed: " + err)
          Json.obj("error" -> 500).toString
      }
      if (properties.getReplyTo != null) {
        val replyProps = new AMQP.BasicProperties.Builder().correlationId(properties.getCorrelationId).build()
        channel.basicPublish("", properties.getReplyTo, replyProps, answer.getBytes("UTF-8"))
      }
    }
  })
}

// Stand-in for the maker's RabbitMQ library (not served): only the members this service calls.
package fr.aquasys.rabbitmq.api

import java.util.UUID
import java.util.concurrent.{ArrayBlockingQueue, TimeUnit}

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import play.api.libs.json.JsValue

/**
 * An RPC client: sends a request to a routing key of the RPC exchange and waits for its reply.
 */
class Producer {
  /**
   * @return the reply's text, or None when no reply came within the timeout (seconds)
   */
  def sendAndReceive(routingKey: String, message: JsValue, timeout: Long = 20): Option[String] = {
    val channel = Broker.channel()
    try {
      channel.exchangeDeclare(RoutingStore.RPC_EXCHANGE, "direct")
      val replyQueue = channel.queueDeclare().getQueue
      val correlationId = UUID.randomUUID.toString
      val replies = new ArrayBlockingQueue[String](1)
      channel.basicConsume(replyQueue, true, new DefaultConsumer(channel) {
        override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties, body: Array[Byte]): Unit =
          if (properties.getCorrelationId == correlationId) replies.offer(new String(body, "UTF-8"))
      })
      val props = new AMQP.BasicProperties.Builder().correlationId(correlationId).replyTo(replyQueue).build()
      channel.basicPublish(RoutingStore.RPC_EXCHANGE, routingKey, props, message.toString.getBytes("UTF-8"))
      Option(replies.poll(timeout, TimeUnit.SECONDS))
    } finally channel.close()
  }
}

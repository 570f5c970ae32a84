// Stand-in for the maker's RabbitMQ library (not served): the connection that its classes share.
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client.{Channel, Connection, ConnectionFactory}

object Broker {
  lazy val connection: Connection = {
    val factory = new ConnectionFactory()
    factory.setHost(sys.env.getOrElse("RABBITMQ_HOST", "localhost"))
    factory.setPort(sys.env.getOrElse("RABBITMQ_PORT", "5672").toInt)
    factory.setUsername(sys.env.getOrElse("RABBITMQ_USER", "guest"))
    factory.setPassword(sys.env.getOrElse("RABBITMQ_PASSWORD", "guest"))
    factory.newConnection()
  }

  def channel(): Channel = connection.createChannel()
}

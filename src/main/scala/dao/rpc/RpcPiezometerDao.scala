package dao.rpc

import javax.inject.Inject

import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.StationRouting
import model.piezometer.Piezometer
import play.api.libs.json.Json

import scala.util.Try

/**
  * Piezometers, asked to the station service over RabbitMQ.
  */
class RpcPiezometerDao @Inject()() extends Producer {

  /**
    * @return the piezometer, or a piezometer whose error is set (the service's error code, or 500
    *         for no reply in time or a reply that can't be read)
    */
  def getWithId(user: String, id: Int): Piezometer =
    sendAndReceive(StationRouting.PIEZOMETER_GET_WITH_ID, Json.obj("user" -> user, "id" -> id))
      .flatMap(reply => Try(Json.parse(reply).as[Piezometer]).toOption)
      .getOrElse(Piezometer(error = Some(500)))
}

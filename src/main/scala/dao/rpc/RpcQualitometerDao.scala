package dao.rpc

import javax.inject.Inject

import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.StationRouting
import model.Qualitometer
import play.api.libs.json.Json

import scala.util.Try

/**
  * Qualitometers, asked to the station service over RabbitMQ.
  */
class RpcQualitometerDao @Inject()() extends Producer {

  /**
    * @return the qualitometer, or a qualitometer whose error is set (the service's error code, or
    *         500 for no reply in time or a reply that can't be read)
    */
  def getWithId(user: String, id: Int): Qualitometer =
    sendAndReceive(StationRouting.QUALITOMETER_GET_WITH_ID, Json.obj("user" -> user, "id" -> id))
      .flatMap(reply => Try(Json.parse(reply).as[Qualitometer]).toOption)
      .getOrElse(Qualitometer(error = Some(500)))
}

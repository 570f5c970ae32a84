// Stand-in for the maker's RabbitMQ library (not served): the station service's RPC keys.
package fr.aquasys.rabbitmq.api.constant

object StationRouting {
  val STATION_RPC = "station.rpc"
  val PIEZOMETER_GET_WITH_ID = "station.piezometer.get"
  val QUALITOMETER_GET_WITH_ID = "station.qualitometer.get"
}

// Stand-in for the maker's RabbitMQ library (not served): only the members this service calls.
package fr.aquasys.rabbitmq.api

object RoutingStore {
  val RPC_EXCHANGE = "rpc"
  val JOB_EXCHANGE = "job"
}

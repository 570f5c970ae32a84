// Stand-in for the Facebook Graph API, which can't be had here: an HTTP server on 127.0.0.1 that takes
// a post on a page's feed (POST /{page}/feed with a message), prints it and answers the id of the post
// created, or an error for a post without a message. Start: GRAPH_PORT=8089 bin/run graph.GraphApi
package graph

import java.net.{InetSocketAddress, URLDecoder}
import java.util.concurrent.atomic.AtomicInteger

import com.sun.net.httpserver.{HttpExchange, HttpServer}
import play.api.libs.json.Json

import scala.io.Source

object GraphApi {
  private val postCount = new AtomicInteger()

  def handle(exchange: HttpExchange): Unit = {
    val page = exchange.getRequestURI.getPath.split("/").filter(_.nonEmpty).head
    val form = Source.fromInputStream(exchange.getRequestBody, "UTF-8").mkString.split("&").filter(_.contains("="))
      .map(_.split("=", 2)).map(kv => kv(0) -> URLDecoder.decode(kv(1), "UTF-8")).toMap
    val (status, answer) = form.get("message").filter(_.nonEmpty) match {
      case Some(message) =>
        val id = page + "_" + postCount.incrementAndGet()
        println("Post " + id + " on page " + page + ": " + message)
        (200, Json.obj("id" -> id))
      case None =>
        (400, Json.obj("error" -> Json.obj("message" -> "(#100) Missing message", "type" -> "OAuthException", "code" -> 100)))
    }
    val bytes = answer.toString.getBytes("UTF-8")
    exchange.getResponseHeaders.add("Content-Type", "application/json")
    exchange.sendResponseHeaders(status, bytes.length)
    exchange.getResponseBody.write(bytes)
    exchange.close()
  }

  def start(port: Int): HttpServer = {
    val server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0)
    server.createContext("/", handle _)
    server.start()
    server
  }

  def main(args: Array[String]): Unit = {
    val port = sys.env.getOrElse("GRAPH_PORT", "8089").toInt
    start(port)
    println("Graph API stand-in listening on http://127.0.0.1:" + port)
  }
}

/*
 * Sends job messages straight to the job exchange and checks what the running service does by
 * reading the log lines that Service captures. Each test uses its own job id, so awaitLog can tell
 * the jobs apart even though it searches every line captured so far.
 */
package controllers

import fr.aquasys.rabbitmq.api.{Broker, RoutingStore}
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json
import support.Service

class ExportJobTest {
  // Touching Service.app starts the application, once, before any message is published.
  Service.app

  private def publish(routingKey: String, jobId: Int, message: String): Unit = {
    val channel = Broker.channel()
    // The parameters are sent as a JSON string inside the body, not as a nested object, for
    // example {"jobExecutionId":41,"parameters":"{\"message\":\"...\"}"}.
    val parameters = Json.obj("message" -> message).toString
    // No properties are set, so there is no reply-to queue and the publish does not wait for an
    // answer.
    channel.basicPublish(RoutingStore.JOB_EXCHANGE, routingKey, null,
      Json.obj("jobExecutionId" -> jobId, "parameters" -> parameters).toString.getBytes("UTF-8"))
    channel.close()
  }

  @Test
  def facebookJobPostsTheMessageOnThePageAndLogsThePostId(): Unit = {
    publish("export.job.facebook", 41, "Niveau bas au captage")
    val log = Service.awaitLog("Facebook post created for job 41")
    // The line must end in " : page1_" followed by digits; page1 is the facebook.pageId that
    // Service configures.
    assertTrue(log.toString, log.exists(_.matches(".* : page1_\\d+$")))
  }

  @Test
  def facebookJobWithoutMessageLogsTheErrorAnswered(): Unit = {
    publish("export.job.facebook", 42, "")
    assertTrue(Service.awaitLog("Facebook post failed for job 42").exists(_.contains("Missing message")))
  }

  @Test
  def jobOnAnotherKeyIsLoggedAndNotPosted(): Unit = {
    publish("export.job.other", 43, "Ne pas publier")
    assertTrue(Service.awaitLog("Bad routing key => export.job.other").isDefined)
    // Neither the success line nor the failure line for job 43 appears, so awaitLog waits its full
    // ten seconds before returning None.
    assertEquals(None, Service.awaitLog("job 43"))
  }
}

package facebook.controllers

import java.net.URI
import java.net.URLEncoder.encode
import java.net.http.{HttpClient, HttpRequest, HttpResponse}
import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.domain.JobInput
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.Configuration
import play.api.libs.json.Json

/**
  * Export job that publishes the job's message on the Facebook page of the settings.
  */
@Singleton
class FacebookController @Inject()(configuration: Configuration, logUtil: LogUtil) {
  private val url = configuration.get[String]("facebook.url")
  private val pageId = configuration.get[String]("facebook.pageId")
  private val token = configuration.get[String]("facebook.token")
  private val client = HttpClient.newHttpClient()

  /**
    * Posts the "message" of the job's parameters on the page's feed, and logs the id of the post or
    * the error answered.
    */
  def execute(jobInput: JobInput): Unit = {
    val message = (Json.parse(jobInput.parameters) \ "message").asOpt[String].getOrElse("")
    val form = "message=" + encode(message, "UTF-8") + "&access_token=" + encode(token, "UTF-8")
    val request = HttpRequest.newBuilder(URI.create(url + "/" + pageId + "/feed"))
      .header("Content-Type", "application/x-www-form-urlencoded")
      .POST(HttpRequest.BodyPublishers.ofString(form)).build()
    val response = client.send(request, HttpResponse.BodyHandlers.ofString())
    (Json.parse(response.body) \ "id").asOpt[String] match {
      case Some(id) => logUtil.info("Facebook post created for job " + jobInput.jobExecutionId + " : " + id)
      case None => logUtil.error("Facebook post failed for job " + jobInput.jobExecutionId + " : " + response.body)
    }
  }
}

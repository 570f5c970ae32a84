package model.piezometer

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import scala.util.Try
import scala.xml.NodeSeq

object DespoliationLinkPiezo {
  private val dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd")

  /**
   * Parse sequence of DespoliationLinkPiezo from xml node
   * @param xml : scala xml node
   * @param idPiezo : the piezo to which these despoiliation link are linked
   * @return list of DespoliationLinkPiezo
   */
  def parseAdes(xml: NodeSeq, idPiezo: Long): Seq[DespoliationLinkPiezo] = {
    // Each node yields one entry, so an empty NodeSeq gives an empty Seq.
    xml.map(despoliationLinkPiezo =>
      DespoliationLinkPiezo(
        idPiezo,
        dateFormat.parseDateTime((despoliationLinkPiezo \ "DateDebUtilisationDepuillement").text),
        Try(dateFormat.parseDateTime((despoliationLinkPiezo \ "DateFinUtilisationDepuillement").text)).toOption match {
          case Some(date) => date
          case None => null
        },
        (despoliationLinkPiezo \ "MethodeDepouillement").text,
        (despoliationLinkPiezo \ "ComModeDepouillement").text
      )
    )
  }

}

case class DespoliationLinkPiezo(idPiezo: Long, startDate: DateTime, endDate: DateTime, despoliationMode: String, comment: String)

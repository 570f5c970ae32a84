package model.bookmark

import java.io.{ByteArrayOutputStream, FileInputStream}

import model.AEPModel
import org.apache.poi.ss.usermodel.WorkbookFactory
import play.api.Environment
import util.ExportFileUtils

/**
  * Fills the AEP model workbook: its first row is the header, then one row per AEP station.
  */
class AepExcelBuilder {

  /**
    * @param aep   AEP stations
    * @param model name of the model file
    * @return the workbook, in the model's format; empty if the model file is not found
    */
  def buildDocument(aep: Seq[AEPModel], model: String)(implicit environment: Environment): Array[Byte] = {
    ExportFileUtils.getModelFile(model) match {
      case Some(modelFile) =>
        val input = new FileInputStream(modelFile)
        val workbook = WorkbookFactory.create(input)
        input.close()
        val sheet = workbook.getSheetAt(0)
        aep.zipWithIndex.foreach { case (station, index) =>
          val row = sheet.createRow(index + 1)
          // One column for each value of the query, in its order
          station.productIterator.zipWithIndex.foreach { case (value, column) =>
            val cell = row.createCell(column)
            value match {
              case Some(number: Number) => cell.setCellValue(number.doubleValue)
              case Some(text) => cell.setCellValue(text.toString)
              case None =>
              case number: Number => cell.setCellValue(number.doubleValue)
              case text => cell.setCellValue(text.toString)
            }
          }
        }
        val bos = new ByteArrayOutputStream()
        workbook.write(bos)
        bos.close()
        bos.toByteArray
      case _ => Array()
    }
  }
}

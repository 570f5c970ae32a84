/*
 * Fills an Excel template by replacing marker text and returns the finished workbook as bytes.
 * buildDocument finds the template through ExportFileUtils, copies it to a temporary file and
 * reopens that copy. It then walks every sheet, row and cell. Known block markers become fixed
 * labels without their "#", and any other "#" marker takes its value from the given
 * MapOfBookmarks. The result is written to memory and the temporary file is deleted; a missing
 * template or result file gives an empty array.
 */
package model.bookmark

import java.io.{ByteArrayOutputStream, File, FileInputStream, FileOutputStream}

import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import play.api.Environment
import util.ExportFileUtils

/**
  * Classe de generation de document Excel.
  */
class ExcelBuilder {

  /**
    * Construction du document.
    *
    * @param mapOfBookmarks Map des signets
    * @param model          nom du fichier modele
    * @param outputFilename nom du fichier genere
    * @return contenu du document genere, vide si le modele ou le fichier resultat est introuvable
    */
  def buildDocument(mapOfBookmarks: MapOfBookmarks, model: String, outputFilename: String)(implicit environment: Environment): Array[Byte] = {
    // Recuperation du fichier modele
    val modelFile: File = ExportFileUtils.getModelFile(model) match {
      case Some(file) => file
      case _ => return Array()
    }
    var excelFile = new FileInputStream(modelFile)
    var workbook = new XSSFWorkbook(excelFile)

    ExportFileUtils.getResultFile(outputFilename, ".xlsm") match {
      case Some(absfile) =>
        // Copie du modele dans un fichier temporaire
        val outputTmp = ExportFileUtils.createTmpFile(outputFilename, ".xlsm")
        // The template is saved unchanged into the temporary copy and its stream closed, so all
        // edits below apply to the workbook read back from that copy.
        val fos = new FileOutputStream(outputTmp)
        workbook.write(fos)
        fos.close()
        excelFile.close()

        // Lecture du fichier temporaire
        excelFile = new FileInputStream(outputTmp)
        workbook = new XSSFWorkbook(excelFile)
        val sheetNumber = workbook.getNumberOfSheets
        var s = 0
        // Every sheet is processed; "#STOP" ends only the current sheet, and the next sheet starts
        // again from its first row.
        while (s < sheetNumber) {
          val currentSheet = workbook.getSheetAt(s)
          println(currentSheet.getSheetName)
          val rowIterator = currentSheet.iterator()
          // The row and cell counters start at 1 and feed only the log line; POI iterators skip
          // undefined rows and cells, so the counters can differ from positions shown in Excel.
          var rowIndex: Long = 1
          var stopSheetTreatment = false
          while (rowIterator.hasNext && !stopSheetTreatment) {
            val currentRow = rowIterator.next()
            var cellIndex: Long = 1
            val cellIterator = currentRow.cellIterator()
            while (cellIterator.hasNext && !stopSheetTreatment) {
              val currentCell = cellIterator.next()
              // Only text cells are examined, so numbers, formulas and blanks pass through
              // untouched.
              if (currentCell.getCellType == Cell.CELL_TYPE_STRING) {
                val cellContent = currentCell.getStringCellValue

                println(rowIndex + "-" + cellIndex + ":" + cellContent)
                cellContent match {
                  // Cases are tried in order, so exact markers and more specific prefixes must
                  // stay above the generic "#" case at the end.
                  case "#STOP" =>
                    currentCell.setCellValue("")
                    stopSheetTreatment = true
                  // "#PLUVIO_ANNEE_X" fails this guard and falls to the next case, which writes
                  // "PLUVIO_ANNEE_".
                  case cc if cc.startsWith("#PLUVIO_") && !cc.startsWith("#PLUVIO_ANNEE_") => currentCell.setCellValue("PLUVIO_")
                  case cc if cc.startsWith("#PLUVIO_") && cc.startsWith("#PLUVIO_ANNEE_") => currentCell.setCellValue("PLUVIO_ANNEE_")
                  case "#CHRONIQUES" | "#CHRONIQUES_NGF" | "#CHRONIQUES_DATE_TEXTE" | "#CHRONIQUES_NGF_DATE_TEXTE"
                       | "#CHRONIQUE_ANNEE_NGF_DATE_TEXTE" => currentCell.setCellValue("CHRONIQUES")
                  case "#CHRONIQUE_ANNEE" | "#CHRONIQUE_ANNEE_DATE_TEXTE" => currentCell.setCellValue("CHRONIQUE_ANNEE")
                  case "#CHRONIQUE_ANNEE_NGF" => currentCell.setCellValue("CHRONIQUE_ANNEE_NGF")
                  case "#BATTEMENT_NGF" => currentCell.setCellValue("BATTEMENT_NGF")
                  case "#HISTORIQUE_ANNEE_NGF" | "#HISTORIQUE_ANNEE_MAX_NGF" => currentCell.setCellValue("HISTORIQUE_ANNEE_NGF")
                  case "#HISTORIQUE_MOIS_NGF" => currentCell.setCellValue("HISTORIQUE_MOIS_NGF")
                  case "#ANNEE" => currentCell.setCellValue("ANNEE")
                  case "#MAX_CHRONIQUES" => currentCell.setCellValue("MAX_CHRONIQUES")
                  case "#MIN_CHRONIQUES" => currentCell.setCellValue("MIN_CHRONIQUES")
                  case "#DELTA_CHRONIQUES" => currentCell.setCellValue("DELTA_CHRONIQUES")
                  case "#REPERE" => currentCell.setCellValue("REPERE")
                  // "#DATA_ANNEE_X" is excluded here and caught by the next case; "#MAX_DATA_X"
                  // never reaches this one because it does not start with "#DATA_".
                  case dc if dc.startsWith("#DATA_") && !dc.startsWith("#DATA_ANNEE_") => currentCell.setCellValue("DATA_")
                  case dc if dc.startsWith("#DATA_ANNEE_") => currentCell.setCellValue("DATA_ANNEE_")
                  case dc if dc.startsWith("#MAX_DATA_") => currentCell.setCellValue("MAX_DATA_")
                  case dc if dc.startsWith("#MIN_DATA_") => currentCell.setCellValue("MIN_DATA_")
                  case dc if dc.startsWith("#DELTA_DATA_") => currentCell.setCellValue("DELTA_DATA_")
                  case dc if dc.startsWith("#ETAT") => currentCell.setCellValue("ETAT")
                  case dc if dc.startsWith("#LISTE_OP") => currentCell.setCellValue("LISTE_OP")
                  case dc if dc.startsWith("#RESULTAT") => currentCell.setCellValue("RESULTAT")
                  case dc if dc.startsWith("#ANALYSE") => currentCell.setCellValue("ANALYSE")
                  // The MIN and DELTA variants get the same "MAX_ANALYSES" label, just as the NB
                  // and year variants below share "NB_ANALYSES".
                  case dc if dc.startsWith("#MAX_ANALYSES") || dc.startsWith("#MIN_ANALYSES") || dc.startsWith("#DELTA_ANALYSES") => currentCell.setCellValue("MAX_ANALYSES")
                  case dc if dc.startsWith("#NB_ANALYSES") || dc.startsWith("#ANNEE_DEBUT_ANALYSES") || dc.startsWith("#ANNEE_FIN_ANALYSES") => currentCell.setCellValue("NB_ANALYSES")
                  // Nom de variable simple : remplacement par la valeur du signet
                  case dc if dc.startsWith("#") =>
                    println("Value=" + currentCell.getStringCellValue)
                    val bookmark = cellContent.substring(1)
                    val value = mapOfBookmarks.getValue(bookmark)
                    currentCell.setCellValue(value)
                    println("Value after=" + currentCell.getStringCellValue)
                  case _ => // Case par defaut
                }
              }
              cellIndex = cellIndex + 1
            }
            rowIndex = rowIndex + 1
          }
          s = s + 1
        }

        // The edited workbook is serialised in memory, and the temporary copy is deleted only
        // after its input stream is closed.
        val bos = new ByteArrayOutputStream()

        // Ecriture du classeur en memoire
        workbook.write(bos)
        bos.close()
        excelFile.close()

        println("Deleting " + outputTmp)
        outputTmp.delete()

        bos.toByteArray
      // With no result file, the template stream is closed and callers get the same empty array as
      // for a missing template.
      case _ => excelFile.close(); Array()
    }
  }
}

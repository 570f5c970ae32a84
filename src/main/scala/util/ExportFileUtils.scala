/*
 * Locates model files and creates export files, taking each directory from an environment variable
 * or a fallback under ./conf.
 */
package util

import java.io.File
import play.api.Environment

object ExportFileUtils {

  def getModelFile(modelName: String)(implicit environment: Environment): Option[File] =
    {

      // System.getenv yields null when the variable is unset; a type pattern never matches null,
      // so the default case picks the bundled directory.
      val directoryName = System.getenv("MODELS_DIRECTORY") match {
        case models: String => models
        case _ => localRessource("/testFiles/")
      }
      // A model is only looked up, never created
      Some(new File(directoryName + "/" + modelName)).filter(_.exists())

    }

  def getExportDirectoryName = System.getenv("EXPORT_DIRECTORY") match {
    case export: String => export
    case _ => localRessource("/testFiles/resultExport/")
  }

  /**
   * Example: run from /app, localRessource("/testFiles/") canonicalises ./conf//testFiles to
   * /app/conf/testFiles and re-adds the trailing slash.
   */
  def localRessource(name: String): String = new File("./conf/" + name).getCanonicalPath() + "/"

  def getResultFile(outputFileName: String, extension: String = ".docx"): Option[File] = getFile(getExportDirectoryName, outputFileName + extension)

  def createTmpFile(fileName: String, extension: String = ".docx"): File = getFile(getExportDirectoryName, fileName + ".tmp" + extension).get

  def getFile(directoryName: String, fileName: String): Option[File] =
    {
      val fileResult = new File(directoryName + "/" + fileName)
      // Creating first lets the check below succeed for a new file, while an existing file is left
      // untouched and still returned.
      createFile(directoryName, fileName)
      if (fileResult.exists())
        Some(fileResult)
      else
        None
    }

  def createFile(directoryName: String, fileName: String): Option[File] =
    {
      val fileResult = new File(directoryName + "/" + fileName)

      if (fileResult.exists())
        None
      else {
        fileResult.createNewFile()
        Option(fileResult)
      }
    }
}

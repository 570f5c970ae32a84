/*
 * Fills the bookmarks of a Word model file with values from a MapOfBookmarks and returns the
 * finished document as bytes. buildDocument relabels the model's main part with the document
 * content type and saves it to a temporary copy. It then reopens that copy as an XWPFDocument,
 * gathers bookmark names with getBookmarkNames and calls insertAtBookmark once for each name.
 * insertAtBookmark walks body and table-cell paragraphs through procParaList, which places a text
 * run after each matching bookmark start, or a picture built by createPicture for PHOTO_CARTE. The
 * result is written to the output file and to a byte array, and the temporary copy is deleted.
 */
package model.bookmark

import java.awt.image.BufferedImage
import java.io._
import javax.imageio.ImageIO
import org.apache.poi.openxml4j.opc.OPCPackage
import org.apache.poi.xwpf.usermodel.{Document, XWPFDocument}
import org.apache.poi.xwpf.usermodel.XWPFParagraph
import org.apache.xmlbeans.{XmlException, XmlToken}
import org.joda.time.format.{DateTimeFormatter, DateTimeFormat}
import org.w3c.dom.Node
import play.api.Environment
import util.ExportFileUtils

/**
 * Builds a Word document from a Word model or template file.
 *
 */
class WordBuilder {
  private val formatter: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy")
  private val yearFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy")

  /**
   * Returns an empty array when ExportFileUtils finds no model file, or no result file for
   * outputFilename; otherwise returns the same bytes that were written to the output file.
   */
  def buildDocument(mapOfBookmarks: MapOfBookmarks, model: String, outputFilename: String)(implicit environment: Environment): Array[Byte] = {
    ExportFileUtils.getModelFile(model) match {
      case Some(modelFile) => {
        var pkg: OPCPackage = OPCPackage.open(modelFile)
        // The model may carry the template content type, so its main part is relabelled as a
        // regular document before it is saved and reopened as an XWPFDocument.
        pkg.replaceContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml",
          "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml")
        ExportFileUtils.getResultFile(outputFilename) match {
          case Some(outputFile) => {
            val outputTmp = ExportFileUtils.createTmpFile(outputFilename)
            println(outputTmp)
            val fos: FileOutputStream = new FileOutputStream(outputTmp)
            pkg.save(fos)
            fos.close()
            // Closed without saving, so the model file keeps its own content type
            pkg.revert()

            // All edits go to this reopened temporary copy, so the model file on disk is left as
            // it was.
            pkg = OPCPackage.open(outputTmp)
            val docx = new XWPFDocument(pkg)
            val bookmarks = getBookmarkNames(docx)
            // Names come in document order and keep duplicates, so a name listed twice is
            // processed twice and each call writes another run at every bookmark with that name.
            bookmarks.foreach { b =>
              println(b)
              insertAtBookmark(docx, b, mapOfBookmarks.getValue(b))
            }

            val bos = new ByteArrayOutputStream()
            // The same document is written to the output file and to the in-memory buffer before
            // either stream is closed.
            val fos2: FileOutputStream = new FileOutputStream(outputFile)
            docx.write(fos2)
            docx.write(bos)
            fos2.close
            bos.close()
            pkg.close()
            println("Deleting " + outputTmp)
            outputTmp.delete()

            bos.toByteArray()
          }
          // Reverting here closes the model package without saving the content-type change into
          // it.
          case _ => pkg.revert(); Array()
        }
      }
      case _ => Array()
    }
  }

  /**
   * Gathers body paragraphs first, then the paragraphs of each top-level table, in table, row and
   * cell order. Tables nested inside cells are not descended into.
   */
  private def collectParagraphs(docx: XWPFDocument): java.util.List[XWPFParagraph] = {
    val paragraphs = new java.util.ArrayList[XWPFParagraph]()
    paragraphs.addAll(docx.getParagraphs())
    var i = 0
    println("Scanning " + docx.getTables().size() + " tables")
    while (i < docx.getTables().size()) {
      val table = docx.getTables().get(i)
      var j = 0
      println("Table " + (i + 1) + " Scanning " + table.getRows.size + " rows")
      while (j < table.getRows.size()) {
        var row = table.getRows.get(j)
        for (k <- 0 until row.getTableCells.size()) {
          val cell = row.getTableCells.get(k)
          paragraphs.addAll(cell.getParagraphs())
        }
        j += 1
      }
      i += 1
    }
    println("Paragraphs=" + paragraphs.size())

    paragraphs
  }

  /*
   * Return all names of bookmarks in current document
   */
  def getBookmarkNames(docx: XWPFDocument): Seq[String] = {
    val bookmarkNames = collection.mutable.ListBuffer.empty[String]
    val paraIter = collectParagraphs(docx).iterator()
    while (paraIter.hasNext) {
      val para = paraIter.next()
      val bookmarkList = para.getCTP().getBookmarkStartList
      println("Paragraph: " + bookmarkList.size)
      val bookmarkIter = bookmarkList.iterator()
      while (bookmarkIter.hasNext) {
        val bookmark = bookmarkIter.next()
        println("Adding " + bookmark.getName)
        bookmarkNames += bookmark.getName()
      }

    }
    println("Nb signets=" + bookmarkNames.size)

    bookmarkNames.toSeq
  }

  /**
   * Body paragraphs come first, then every cell of every top-level table, the same coverage as
   * collectParagraphs, so each listed bookmark is reached.
   */
  private def insertAtBookmark(docx: XWPFDocument, bookmarkName: String, bookmarkValue: String) = {
    procParaList(docx.getParagraphs, bookmarkName, bookmarkValue)

    /*
     *  Process paragraphs inside tables
     */
    val tableIter = docx.getTables.iterator
    while (tableIter.hasNext) { // Table
      val table = tableIter.next
      val rowIter = table.getRows.iterator
      while (rowIter.hasNext) { // Row
        val row = rowIter.next
        val cellIter = row.getTableCells.iterator
        while (cellIter.hasNext) { // Cell
          val cell = cellIter.next
          procParaList(cell.getParagraphs, bookmarkName, bookmarkValue)
        }
      }
    }
  }

  /**
   * Every bookmark start in the list whose name equals bookmarkName is handled, not just the
   * first. createRun appends the run at the end of the paragraph, and the DOM steps below move it.
   */
  private def procParaList(paraList: java.util.List[XWPFParagraph], bookmarkName: String, bookmarkValue: String) = {
    val paraIter = paraList.iterator()
    while (paraIter.hasNext) {
      val para = paraIter.next()
      val bookmarkList = para.getCTP().getBookmarkStartList
      val bookmarkIter = bookmarkList.iterator()
      while (bookmarkIter.hasNext()) {
        val bookmark = bookmarkIter.next()
        val name = bookmark.getName
        if (name == bookmarkName) {
          val run = para.createRun()
          // The photo bookmark gets an empty text run; its image is added separately further down.
          if (bookmarkName == "PHOTO_CARTE") {
            println("Printing picture " + bookmarkValue)
            run.setText("")
          } else {
            run.setText(bookmarkValue)
          }
          // Place the new run right after the bookmark start, replacing the nodes that follow it
          var nextNode: Node = bookmark.getDomNode.getNextSibling
          if (nextNode != null && nextNode.getNodeName != null) {
            println("Replace " + nextNode.getNodeName)
            var done = false
            // Siblings after the bookmark start are removed one at a time until a bookmarkEnd, a
            // node named "r" or the end of the paragraph is reached. The next sibling is re-read
            // after each removal because the removed node no longer links to it.
            while (!done && nextNode != null && !nextNode.getNodeName.contains("bookmarkEnd")) {
              // Remove existing nodes until a bookmarkEnd or r element
              val nodeName = nextNode.getNodeName
              if ("r" == nodeName) {
                done = true
              } else {
                para.getCTP.getDomNode.removeChild(nextNode)
                nextNode = bookmark.getDomNode.getNextSibling
              }
            }
            // The run's node is already a child of the paragraph, so insertBefore moves it. When
            // nextNode is null it goes to the end of the paragraph.
            para.getCTP.getDomNode.insertBefore(run.getCTR.getDomNode, nextNode)
          }
          if (bookmarkName == "PHOTO_CARTE") {
            // Insert picture 
            if (bookmarkValue != "") {
              // The bookmark value is used as an image file path. It is registered as GIF picture
              // data, and then read again with ImageIO only to get its pixel size.
              val is = new FileInputStream(bookmarkValue)
              val pictId = para.getDocument.addPictureData(is, Document.PICTURE_TYPE_GIF)
              is.close()
              val photo1: BufferedImage = ImageIO.read(new File(bookmarkValue))
              println("width=" + photo1.getWidth)
              println("height=" + photo1.getHeight)
              // Size is pixels times 6300, so a 200 × 100 image gives width 1260000 and height
              // 630000. The picture goes into a new run appended at the end of the paragraph.
              createPicture(para, pictId, para.getDocument.getNextPicNameNumber(Document.PICTURE_TYPE_GIF), photo1.getWidth * 6300, photo1.getHeight * 6300)
            }
          }
        }
      }
    }
  }

  /**
   * Adds a new run holding an inline drawing, whose graphic refers to the picture part blipId.
   * width and height fill both the graphic's a:ext and the inline extent.
   */
  def createPicture(para: XWPFParagraph, blipId: String, id: Int, width: Int, height: Int): Unit = {
    println("Adding picture " + blipId)
    val inline = para.createRun().getCTR.addNewDrawing().addNewInline()
    val picXml = new StringBuffer()
    picXml.append("<a:graphic xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">")
    picXml.append("   <a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">")
    picXml.append("      <pic:pic xmlns:pic=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">")
    picXml.append("         <pic:nvPicPr>")
    picXml.append("            <pic:cNvPr id=\"" + id + "\" name=\"Generated\"/>")
    picXml.append("            <pic:cNvPicPr/>")
    picXml.append("         </pic:nvPicPr>")
    picXml.append("         <pic:blipFill>")
    picXml.append("            <a:blip r:embed=\"" + blipId + "\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"/>")
    picXml.append("            <a:stretch>")
    picXml.append("               <a:fillRect/>")
    picXml.append("            </a:stretch>")
    picXml.append("         </pic:blipFill>")
    picXml.append("         <pic:spPr>")
    picXml.append("            <a:xfrm>")
    picXml.append("               <a:off x=\"0\" y=\"0\"/>")
    picXml.append("               <a:ext cx=\"" + width + "\" cy=\"" + height + "\"/>")
    picXml.append("            </a:xfrm>")
    picXml.append("            <a:prstGeom prst=\"rect\">")
    picXml.append("               <a:avLst/>")
    picXml.append("            </a:prstGeom>")
    picXml.append("         </pic:spPr>")
    picXml.append("      </pic:pic>")
    picXml.append("   </a:graphicData>")
    picXml.append("</a:graphic>")
    var xmlToken: org.apache.xmlbeans.XmlObject = null
    try {
      xmlToken = XmlToken.Factory.parse(picXml.toString())
    }
    catch {
      case e: XmlException =>
        e.printStackTrace()
    }
    // set replaces the inline's whole content with the parsed graphic, so the distances, extent
    // and docPr are added afterwards to keep them from being overwritten.
    inline.set(xmlToken)
    inline.setDistT(0)
    inline.setDistB(0)
    inline.setDistL(0)
    inline.setDistR(0)
    val extent = inline.addNewExtent
    extent.setCx(width)
    extent.setCy(height)
    val docPr = inline.addNewDocPr
    // The id matches the cNvPr id placed in the graphic XML above.
    docPr.setId(id)
    docPr.setName("Picture " + id)
    docPr.setDescr("Generated")
  }

}

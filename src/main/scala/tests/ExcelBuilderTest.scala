/*
 * Initialises a bookmark map and constructs an Excel builder, using neither afterwards.
 */
package tests

import model.bookmark.{ ExcelBuilder, MapOfBookmarks }

object ExcelBuilderTest {
  def main(args: Array[String]): Unit =
  {
    val m = new MapOfBookmarks()
    m.init()

    val excelBuilder = new ExcelBuilder()
  }
}

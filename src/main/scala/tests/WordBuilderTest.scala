/*
 * Initialises a bookmark map and constructs a Word builder, then ends without using them.
 */
package tests

import model.bookmark.WordBuilder
import model.bookmark.MapOfBookmarks

object WordBuilderTest {
  def main(args: Array[String]): Unit =
  {
    val m = new MapOfBookmarks()
    m.init()

    val wordBuilder = new WordBuilder()
  }
}

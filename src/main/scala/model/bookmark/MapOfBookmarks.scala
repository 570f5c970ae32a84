/*
 * Holds bookmark values by name and renders them as text for templates. init must run before any
 * other method, because the map starts as null; init also stores the current time under
 * DATE_EDITION. getValue formats dates as day/month/year and strips a "Some(...)" wrapper, while
 * addValue and concat ignore null and None.
 */
package model.bookmark

import org.joda.time.DateTime
import org.joda.time.format.{DateTimeFormat, DateTimeFormatter}

import scala.collection.mutable

/**
  * Map generique de valeurs pour signets.
  */
class MapOfBookmarks {

  var bookmarks: mutable.Map[String, Any] = null

  private val formatter: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/YYYY")

  def init(): Any = {
    this.bookmarks = mutable.Map[String, Any]()
    val now = DateTime.now()
    addValue(BookmarksEnum.DATE_EDITION, now)
  }

  /**
    * Recuperation de la valeur associee a la cle.
    *
    * @param key cle de recherche.
    * @return valeur associee.
    */
  def getValue(key: String): String = {
    if (bookmarks.contains(key)) {
      val value: Any = bookmarks(key)
      val formattedVal = value match {
        case value: DateTime =>
          formatter.print(value)
        case _ =>
          var formattedVal: String = value.toString
          // A stored Some(12) prints as "Some(12)", so the five-character prefix and the closing
          // parenthesis are cut, leaving "12".
          if (formattedVal.indexOf("Some(") == 0) {
            println("Value with Some(")
            formattedVal = formattedVal.substring(5, formattedVal.length - 1)
          }
          println("Value=" + formattedVal)
          formattedVal
      }
      formattedVal
    } else ""
  }

  def addValue(key: String, value: Any): Any = {
    if (value != null && !value.equals(None)) bookmarks.put(key, value)
  }

  def addValue(key: BookmarksEnum.Value, value: Any): Any = {
    if (value != null && !value.equals(None)) bookmarks.put(key.toString, value)
  }

  def concat(key: BookmarksEnum.Value, value: Any): Any = {
    if (value != null && !value.equals(None)) {
      var v: StringBuffer = new StringBuffer(getValue(key.toString))
      if (v.length() > 0)
        // Existing text and the new value are separated by a carriage return, so "A" then "B"
        // gives "A\rB"; the first value gets no separator.
        v.append(0xD.toChar)
      v.append((value match { case Some(x) => x case x => x }).toString)
      bookmarks.put(key.toString, v.toString)
    }
  }
}

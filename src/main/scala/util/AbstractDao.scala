/*
 * Builds SQL text with Anorm named placeholders, one per field, so values are bound by name
 * afterwards.
 */
package util

import play.api.Play.current
import anorm._

object AbstractDao
{
  def insert(table : String, fields : Seq[String]) : SqlQuery =
  {
    SQL(getStringInsert(table, fields))
  }

  def getStringInsert(table : String, fields : Seq[String]) =
  {
    "INSERT INTO "+table+"("+fields.mkString(",")+") VALUES("+fields.map("{"+_+"}").mkString(",")+")"
  }
  
  def find(table : String, id:Long) : String =
  {
    findBy(table, "id")
  }
  
  def findBy(table : String, field : String) : String =
  {
    findBy(table, Seq(field) )
  }
  
  def findBy(table : String, fields : Seq[String]) : String =
  {
    "SELECT * FROM "+table+" WHERE "+fields.map(field => field+"={"+field+"}").mkString(" AND ")
  }
}

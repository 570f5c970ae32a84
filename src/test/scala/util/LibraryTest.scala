package util

import java.io.ByteArrayOutputStream

import domain.filter.FilterStationOutput
import model.filter.UserList
import model.piezometer.DespoliationLinkPiezo
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class LibraryTest {

  @Test
  def parseAdesReadsTheDatesAndLeavesAMissingEndDateNull(): Unit = {
    val xml = <r><DepouillementPiezo><DateDebUtilisationDepuillement>2015-03-01</DateDebUtilisationDepuillement>
      <DateFinUtilisationDepuillement>2016-04-30</DateFinUtilisationDepuillement>
      <MethodeDepouillement>M1</MethodeDepouillement><ComModeDepouillement>C1</ComModeDepouillement></DepouillementPiezo>
      <DepouillementPiezo><DateDebUtilisationDepuillement>2017-01-15</DateDebUtilisationDepuillement></DepouillementPiezo></r>
    val links = DespoliationLinkPiezo.parseAdes(xml \ "DepouillementPiezo", 9)
    assertEquals(2, links.size)
    assertEquals("2015-03-01", links.head.startDate.toString("yyyy-MM-dd"))
    assertEquals("2016-04-30", links.head.endDate.toString("yyyy-MM-dd"))
    assertEquals(("M1", "C1", 9L), (links.head.despoliationMode, links.head.comment, links.head.idPiezo))
    assertNull(links(1).endDate)
    assertEquals("", links(1).despoliationMode)
  }

  @Test
  def sqlBuildersNameEachFieldAsAParameter(): Unit = {
    assertEquals("INSERT INTO t(a,b) VALUES({a},{b})", AbstractDao.getStringInsert("t", Seq("a", "b")))
    assertEquals("SELECT * FROM t WHERE a={a} AND b={b}", AbstractDao.findBy("t", Seq("a", "b")))
    assertEquals("SELECT * FROM t WHERE id={id}", AbstractDao.find("t", 4))
  }

  @Test
  def userListWritesLeaveOutAMissingLoginAndFeedTheFilterOutput(): Unit = {
    val list = UserList("piezo", "L1", "Liste", "asc", "1", None, Some("select"))
    val json = Json.toJson(list)
    assertEquals(None, (json \ "login").toOption)
    assertEquals("select", (json \ "request").as[String])
    assertEquals(Json.obj("name" -> "Liste", "code" -> "L1", "module" -> "piezo"),
      Json.toJson(FilterStationOutput.toFilterStationOutput(list)))
  }

  @Test
  def theMainsRun(): Unit = {
    val out = new ByteArrayOutputStream()
    Console.withOut(out)(tests.HelloWorld.main(Array()))
    assertEquals("Hello, world!", out.toString.trim)
    tests.ExcelBuilderTest.main(Array())
    tests.WordBuilderTest.main(Array())
  }
}

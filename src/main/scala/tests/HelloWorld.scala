package tests

object HelloWorld {

  /**
   * Point d'entrée princiapl du programme
   * @param args : les arguments
   */
  def main(args: Array[String]) =
    {
      // Prints a fixed greeting; the arguments are ignored.
      println("Hello, world!")
    }
}

/*
 * Mutable station record; codeLong joins nom and designation with a slash.
 */
package model.bookmark

class Station {
  var code : String = null
  var nom : String = null
  var designation : String = null

  // nom & designation
  def codeLong = {
    // A null designation gives nom alone.
    if (designation == null)
      nom
    else
      nom + "/" + designation
  }
}

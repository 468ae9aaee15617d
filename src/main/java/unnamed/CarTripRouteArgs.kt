/*
 * Describes one route of a car trip by id, duration, distance, description and a JSON-encoded
 * string. jsonEncodedData has no getter here; it appears only in toList() and toString().
 */
package unnamed

data class CarTripRouteArgs (
  private val id: String? = null,
  private val tripRouteDuration: Long? = null,
  private val tripRouteDistance: Long? = null,
  private val tripRouteDescription: String? = null,
  private val jsonEncodedData: String? = null
) {
  fun getId(): String? {
    return id
  }
  fun getTripRouteDescription(): String? {
    return tripRouteDescription
  }
  fun getTripRouteDistance(): Long? {
    return tripRouteDistance
  }
  fun getTripRouteDuration(): Long? {
    return tripRouteDuration
  }
  override fun toString(): String {
    return "CarTripRoute_Args" + "(id=$id" +  ", tripRouteDuration=$tripRouteDuration" +  ", tripRouteDistance=$tripRouteDistance" +  ", tripRouteDescription=$tripRouteDescription" +  ", jsonEncodedData=$jsonEncodedData" + ")"
  }
  /**
   * Position is the only key in this list, so reordering the entries changes what a reader gets at
   * each index.
   */
  fun toList(): List<Any?> {
    return listOf(
      id,
      tripRouteDuration,
      tripRouteDistance,
      tripRouteDescription,
      jsonEncodedData,
    )
  }
}

/*
 * Holds a car trip's title, description, endpoints and routes as nullable private fields. Three of
 * them are exposed through getters, and all of them are exposed by position through toList().
 */
package unnamed

data class CarTripArgs (
  private val tripTitle: String? = null,
  private val tripDescription: String? = null,
  private val tripFrom: LatLngArgs? = null,
  private val tripFromName: String? = null,
  private val tripTo: LatLngArgs? = null,
  private val tripToName: String? = null,
  private val tripRoutes: List<CarTripRouteArgs>? = null
) {
  fun getTripDescription(): String? {
    return tripDescription
  }
  fun getTripRoutes(): List<CarTripRouteArgs>? {
    return tripRoutes
  }
  fun getTripToName(): String? {
    return tripToName
  }
  override fun toString(): String {
    return "CarTrip_Args" + "(tripTitle=$tripTitle" +  ", tripDescription=$tripDescription" +  ", tripFrom=$tripFrom" +  ", tripFromName=$tripFromName" +  ", tripTo=$tripTo" +  ", tripToName=$tripToName" +  ", tripRoutes=$tripRoutes" + ")"
  }
  /**
   * Nested LatLngArgs and CarTripRouteArgs values stay as objects rather than being flattened, so
   * how they are encoded is up to whatever codec sends this list.
   */
  fun toList(): List<Any?> {
    return listOf(
      tripTitle,
      tripDescription,
      tripFrom,
      tripFromName,
      tripTo,
      tripToName,
      tripRoutes,
    )
  }
}

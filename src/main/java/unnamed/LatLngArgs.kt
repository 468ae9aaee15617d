/*
 * Nullable coordinate pair, flattened as latitude then longitude.
 */
package unnamed

data class LatLngArgs (
  val latitude: Double? = null,
  val longitude: Double? = null
) {
  fun toList(): List<Any?> {
    return listOf(
      latitude,
      longitude,
    )
  }
}

/*
 * Carries the four optional edge coordinates of a latitude/longitude box. It exposes them as a
 * positional list and gives value-based equality with a matching hash.
 */
package unnamed

data class LatLngBoundsArgs(
    val latitudeNorth: Double? = null,
    val longitudeEast: Double? = null,
    val latitudeSouth: Double? = null,
    val longitudeWest: Double? = null
) {
    /**
     * The order is north, east, south, west, and each field keeps that index in the list.
     */
    fun toList(): List<Any?> {
        return listOf(
            latitudeNorth,
            longitudeEast,
            latitudeSouth,
            longitudeWest,
        )
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is LatLngBoundsArgs) {
            return false
        }
        // Casting to Any? makes the check use Double.equals instead of IEEE comparison. So NaN
        // equals NaN and 0.0 differs from -0.0, which agrees with the hashCode below.
        if ((latitudeNorth as Any?) != other.latitudeNorth) {
            return false
        }
        if ((longitudeEast as Any?) != other.longitudeEast) {
            return false
        }
        if ((latitudeSouth as Any?) != other.latitudeSouth) {
            return false
        }
        if ((longitudeWest as Any?) != other.longitudeWest) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = latitudeNorth?.hashCode() ?: 0
        result = 31 * result + (longitudeEast?.hashCode() ?: 0)
        result = 31 * result + (latitudeSouth?.hashCode() ?: 0)
        result = 31 * result + (longitudeWest?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LatLngBoundsArgs(latitudeNorth=$latitudeNorth, longitudeEast=$longitudeEast, latitudeSouth=$latitudeSouth, longitudeWest=$longitudeWest)"
    }
}

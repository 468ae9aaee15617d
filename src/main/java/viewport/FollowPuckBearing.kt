/*
 * Models the two bearing choices for a follow-puck viewport: match the location's bearing, or hold
 * a fixed value. Both choices supply value equality and labelled toString output.
 */
package viewport

import java.util.Objects

sealed class FollowPuckBearing {

    object SyncWithLocationBearing : FollowPuckBearing() {

        override fun equals(other: Any?): Boolean {
            return other is SyncWithLocationBearing
        }

        override fun hashCode(): Int {
            // Hashes the class, so every instance gives the same hash; this matches equals, which
            // accepts any SyncWithLocationBearing.
            return Objects.hash(javaClass)
        }

        override fun toString(): String {
            return "FollowPuckViewportStateBearing#SyncWithLocationPuck"
        }
    }

    class ConstantBearing(
        val bearing: Double
    ) : FollowPuckBearing() {

        override fun toString(): String {
            return StringBuilder("FollowPuckViewportStateBearing#Constant(bearing=").append(bearing).append(')').toString()
        }

        override fun equals(other: Any?): Boolean {
            // Two constant bearings are equal only when their bearing values match.
            return other is ConstantBearing && bearing == other.bearing
        }

        override fun hashCode(): Int {
            return Objects.hash(bearing)
        }
    }
}

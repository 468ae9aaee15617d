/*
 * Holds zoom, bearing and pitch for a follow-puck viewport, with value equality and toString. The
 * nested Builder starts from preset values, and build copies them into a new instance.
 */
package viewport

import com.mapbox.maps.EdgeInsets
import java.util.Objects

class FollowPuckViewportOptions(
    val zoom: Double?,
    val bearing: FollowPuckBearing?,
    val pitch: Double?,
) {

    /**
     * Fixed at null, yet it is still printed, compared and hashed along with the other fields.
     */
    val padding: EdgeInsets? = null

    override fun toString(): String {
        return StringBuilder("FollowPuckViewportStateOptions(padding=").append(padding).append(", zoom=").append(zoom).append(", bearing=").append(bearing).append(", pitch=").append(pitch).append(')').toString()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is FollowPuckViewportOptions) return false
        // Objects.equals compares the nullable zoom and pitch, so two nulls count as equal.
        return padding == other.padding && Objects.equals(zoom, other.zoom) && bearing == other.bearing && Objects.equals(pitch, other.pitch)
    }

    override fun hashCode(): Int {
        return Objects.hash(padding, zoom, bearing, pitch)
    }

    class Builder {

        /**
         * Builder defaults are zoom 16.35, a bearing that follows the location, and pitch 45.
         * Passing null to a setter keeps null in the built options.
         */
        private var zoom: Double? = 16.35

        private var bearing: FollowPuckBearing? = FollowPuckBearing.SyncWithLocationBearing

        private var pitch: Double? = 45.0

        fun setBearing(bearing: FollowPuckBearing?): Builder {
            this.bearing = bearing
            return this
        }

        fun setZoom(zoom: Double?): Builder {
            this.zoom = zoom
            return this
        }

        fun setPitch(pitch: Double?): Builder {
            this.pitch = pitch
            return this
        }

        fun build(): FollowPuckViewportOptions {
            return FollowPuckViewportOptions(zoom, bearing, pitch)
        }
    }
}

/*
 * Describes an overview viewport that frames a geometry, with paddings, bearing, pitch, a zoom
 * cap, a screen offset and an animation length. Instances compare, hash and print by all eight
 * fields. The nested Builder holds defaults for everything except the geometry, and its setters
 * chain by returning the builder. build fails unless setGeometry has been called first.
 */
package viewport

import com.mapbox.geojson.Geometry
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.ScreenCoordinate
import java.util.Objects

class OverviewViewportOptions(
    val geometry: Geometry,
    val padding: EdgeInsets?,
    val geometryPadding: EdgeInsets,
    val bearing: Double?,
    val pitch: Double?,
    val maxZoom: Double?,
    val offset: ScreenCoordinate,
    val animationDurationMs: Long,
) {

    override fun toString(): String {
        return StringBuilder("OverviewViewportStateOptions(geometry=").append(geometry).append(", padding=").append(padding).append(", geometryPadding=").append(geometryPadding).append(", bearing=").append(bearing).append(", pitch=").append(pitch).append(", maxZoom=").append(maxZoom).append(", offset=").append(offset).append(", animationDurationMs=").append(animationDurationMs).append(')').toString()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is OverviewViewportOptions) return false
        // The nullable bearing, pitch and maxZoom go through Objects.equals, so matching nulls are
        // equal; the other fields rely on their own equals.
        return geometry == other.geometry && padding == other.padding && geometryPadding == other.geometryPadding && Objects.equals(bearing, other.bearing) && Objects.equals(pitch, other.pitch) && Objects.equals(maxZoom, other.maxZoom) && offset == other.offset && animationDurationMs == other.animationDurationMs
    }

    override fun hashCode(): Int {
        return Objects.hash(geometry, padding, geometryPadding, bearing, pitch, maxZoom, offset, animationDurationMs)
    }

    class Builder {

        /**
         * Stays null until setGeometry runs; unlike every other field, it has no usable default.
         */
        private var geometry: Geometry? = null

        /**
         * padding starts as zero insets but may be set to null, whereas geometryPadding must
         * always stay non-null.
         */
        private var padding: EdgeInsets? = EdgeInsets(0.0, 0.0, 0.0, 0.0)

        private var geometryPadding: EdgeInsets = EdgeInsets(0.0, 0.0, 0.0, 0.0)

        private var bearing: Double? = 0.0

        private var pitch: Double? = 0.0

        /**
         * maxZoom alone defaults to null, while bearing and pitch start at 0.
         */
        private var maxZoom: Double? = null

        private var offset: ScreenCoordinate = ScreenCoordinate(0.0, 0.0)

        /**
         * The default animation length is 1000 ms, which is one second.
         */
        private var animationDurationMs: Long = 1000

        fun setGeometry(geometry: Geometry): Builder {
            this.geometry = geometry
            return this
        }

        fun setPadding(padding: EdgeInsets?): Builder {
            this.padding = padding
            return this
        }

        fun setGeometryPadding(geometryPadding: EdgeInsets): Builder {
            this.geometryPadding = geometryPadding
            return this
        }

        fun setBearing(bearing: Double?): Builder {
            this.bearing = bearing
            return this
        }

        fun setPitch(pitch: Double?): Builder {
            this.pitch = pitch
            return this
        }

        fun setMaxZoom(maxZoom: Double?): Builder {
            this.maxZoom = maxZoom
            return this
        }

        fun setOffset(offset: ScreenCoordinate): Builder {
            this.offset = offset
            return this
        }

        fun setAnimationDurationMs(animationDurationMs: Long): Builder {
            this.animationDurationMs = animationDurationMs
            return this
        }

        fun build(): OverviewViewportOptions {
            // Throws IllegalArgumentException with this message when setGeometry was never called,
            // as in Builder().build(). Once this check passes, the !! on the next line cannot
            // throw.
            requireNotNull(geometry) { "Geometry is required for OverviewViewportStateOptions and shouldn't be null" }
            return OverviewViewportOptions(geometry!!,padding,geometryPadding,bearing,pitch,maxZoom,offset,animationDurationMs)
        }
    }
}

package app.overlay

import android.graphics.Rect
import androidx.car.app.CarContext
import com.mapbox.maps.MapSurface

/**
 * The overlay layer of the car map: follows the map surface it is drawn over, its size and the
 * part of it the host leaves visible, so an overlay panel can be laid out inside that area.
 */
class ConfigSink(private val carContext: CarContext) {
    var mapSurface: MapSurface? = null
        private set
    var width = 0
        private set
    var height = 0
        private set
    /** The visible area, or the whole surface until the host reports one. */
    var visibleArea: Rect? = null
        private set

    fun attachSurface(mapSurface: MapSurface, width: Int, height: Int) {
        this.mapSurface = mapSurface
        this.width = width
        this.height = height
    }

    fun detachSurface() {
        mapSurface = null
    }

    fun updateVisibleArea(visibleArea: Rect) {
        this.visibleArea = Rect(visibleArea)
    }

    fun reset() {
        detachSurface()
        width = 0
        height = 0
        visibleArea = null
    }
}

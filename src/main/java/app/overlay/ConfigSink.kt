package app.overlay

import android.graphics.Rect
import android.view.View
import androidx.car.app.CarContext
import app.car.overlay.CarOverlayUpdater
import com.mapbox.maps.MapSurface

/**
 * The overlay layer of the car map: follows the map surface it is drawn over, its size and the
 * part of it the host leaves visible, and holds the native overlay panel (CarOverlayUpdater) laid
 * out over it, fed by the data Dart sends (CarMapFlutterOverlayAPI.sendVMLCommonData).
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
    val overlayUpdater = CarOverlayUpdater()
    /** The panel's view, built for the first surface. */
    var overlayView: View? = null
        private set
    private var pendingData: Map<String, Any?>? = null

    fun attachSurface(mapSurface: MapSurface, width: Int, height: Int) {
        this.mapSurface = mapSurface
        this.width = width
        this.height = height
        val bounds = Rect(0, 0, width, height)
        overlayView = overlayUpdater.carOverlayModel.createOverlayView(carContext, bounds, visibleArea ?: bounds)
        pendingData?.let { applyUpdate(it) }
    }

    /** Common data from Dart: patches the panel once it has a view, else waits for the surface. */
    fun applyUpdate(data: Map<String, Any?>) {
        if (overlayView == null) {
            pendingData = data
            return
        }
        pendingData = null
        overlayUpdater.applyUpdate(listOf(data, true))
    }

    fun detachSurface() {
        mapSurface = null
    }

    fun updateVisibleArea(visibleArea: Rect) {
        this.visibleArea = Rect(visibleArea)
        if (mapSurface != null) overlayView = overlayUpdater.carOverlayModel.createOverlayView(carContext, Rect(0, 0, width, height), this.visibleArea)
    }

    fun reset() {
        detachSurface()
        width = 0
        height = 0
        visibleArea = null
    }
}

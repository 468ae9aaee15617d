/*
 * Tracks at most one attached map surface and calls the subclass hooks around it: attaching first
 * detaches any current surface, and reset detaches before it calls onReset.
 */
package app.map

import androidx.car.app.CarContext
import com.mapbox.maps.MapSurface
import com.mapbox.maps.MapboxMap

abstract class MapSurfaceComponent(context: CarContext) {
    protected var mapSurface: MapSurface? = null
        private set

    val carContext: CarContext = context

    abstract fun onSurfaceAttached(mapSurface: MapSurface)

    open fun onSurfaceDetached(mapSurface: MapSurface) {}

    open fun onReset() {}

    fun attachSurface(mapSurface: MapSurface, width: Double, height: Double) {
        detachSurface()
        // Set before the hook runs so that mapboxMap already resolves inside onSurfaceAttached.
        this.mapSurface = mapSurface
        onSurfaceAttached(mapSurface)
    }

    fun reset() {
        detachSurface()
        onReset()
    }

    fun detachSurface() {
        mapSurface?.let {
            // The hook runs while mapSurface is still set; with no surface attached the call does
            // nothing, so a second detach has no effect.
            onSurfaceDetached(it)
            mapSurface = null
        }
    }

    protected val mapboxMap: MapboxMap?
        get() = mapSurface?.mapboxMap
}

/*
 * Keeps the latest camera state in a companion field so it outlives any instance, puts it back on
 * the map when a surface attaches, and then overwrites it on every camera change until the surface
 * detaches.
 */
package app.map

import androidx.car.app.CarContext
import com.mapbox.maps.CameraState
import com.mapbox.maps.MapSurface
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.toCameraOptions

class CameraStatePersister(context: CarContext) :
    MapSurfaceComponent(context),
    OnCameraChangeListener {
    override fun onSurfaceAttached(mapSurface: MapSurface) {
        // Runs before the listener is added and depends on attachSurface having set mapSurface, so
        // mapboxMap is not null here; on the first attach nothing is saved yet and the camera is
        // left as it is.
        savedCameraState
            ?.let { it.toCameraOptions() }
            ?.let { mapboxMap?.setCamera(it) }

        mapSurface.mapboxMap.addOnCameraChangeListener(this)
    }

    override fun onSurfaceDetached(mapSurface: MapSurface) {
        mapSurface.mapboxMap.removeOnCameraChangeListener(this)
    }

    override fun onCameraChanged(eventData: CameraChangedEventData) {
        savedCameraState = mapboxMap?.cameraState
    }

    companion object {
        private var savedCameraState: CameraState? = null
    }
}

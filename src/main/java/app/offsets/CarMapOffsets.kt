package app.offsets

import app.carmap.CarMapSurfaceCallback
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import kotlin.math.max

/**
 * Shifts where the car map draws its centre (`shiftMapCenter`): by x to the right and y down, in
 * pixels, through the camera padding, so the location puck sits off the middle of the screen.
 */
object CarMapOffsets {
    fun shiftCenter(callback: CarMapSurfaceCallback, x: Double, y: Double) {
        val map = callback.carMapSurface?.mapboxMap ?: return
        // Padding on one side moves the centre of the remaining area by half of it.
        val padding = EdgeInsets(max(0.0, 2 * y), max(0.0, 2 * x), max(0.0, -2 * y), max(0.0, -2 * x))
        map.setCamera(CameraOptions.Builder().padding(padding).build())
    }
}

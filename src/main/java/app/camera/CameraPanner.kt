package app.camera

import app.carmap.CarMapSurfaceCallback
import app.carmap.getUserDensityScale
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

/** Moves the car map's camera by a distance on the screen, as a drag on the car screen does. */
object CameraPanner {
    /**
     * Moves the map content by (dx, dy) surface pixels: the new centre is the point that was
     * (dx, dy) before the old centre on the screen. The surface's pixels are the map's logical
     * pixels times its pixel ratio, and a world is 512 logical pixels wide at zoom 0 (Web
     * Mercator).
     */
    fun panBy(callback: CarMapSurfaceCallback, dx: Double, dy: Double) {
        val map = callback.carMapSurface?.mapboxMap ?: return
        val camera = map.cameraState
        val pixelRatio = callback.markerLayer.carContext.getUserDensityScale().toDouble()
        val worldSize = 512.0 * 2.0.pow(camera.zoom) * pixelRatio
        val center = camera.center
        // Mercator position of the centre in surface pixels.
        val x = (center.longitude() + 180.0) / 360.0 * worldSize
        val latRad = center.latitude() * PI / 180.0
        val y = (1.0 - ln(tan(latRad) + 1.0 / kotlin.math.cos(latRad)) / PI) / 2.0 * worldSize
        val newX = x - dx
        val newY = (y - dy).coerceIn(0.0, worldSize)
        var lng = newX / worldSize * 360.0 - 180.0
        lng = ((lng + 540.0) % 360.0) - 180.0
        val lat = atan(kotlin.math.sinh(PI * (1.0 - 2.0 * newY / worldSize))) * 180.0 / PI
        map.setCamera(CameraOptions.Builder().center(Point.fromLngLat(lng, lat)).build())
    }
}

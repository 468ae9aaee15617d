/*
 * Derives map scale factors from the car display: density relative to the 160 dpi baseline,
 * multiplied by the user scale held in MapScalePrefs.
 */
package app.carmap

import androidx.car.app.CarContext
import kotlin.math.max
import kotlin.math.min

fun CarContext.getDensityScale(): Float {
    val density = resources.displayMetrics.densityDpi / 160f

    return density
}

fun CarContext.getMapScale(): Float {
    val density = resources.displayMetrics.densityDpi / 160f

    // base on carScreen
    val screenScale = min(
        resources.displayMetrics.widthPixels,
        resources.displayMetrics.heightPixels
    ) / 480f

    // Takes the larger factor: 320 dpi on an 800x480 screen gives max(2.0, 1.0) = 2.0.
    val finalScale = max(density, screenScale)

    return CarMapSurfaceCallback.scalePrefs.loadScale(this) * finalScale
}

fun CarContext.getUserDensityScale(): Float {
    val default = CarMapSurfaceCallback.scalePrefs.loadScale(this)

    return getDensityScale() * default
}

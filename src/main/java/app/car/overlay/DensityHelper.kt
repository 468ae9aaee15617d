package app.car.overlay

import android.view.View
import android.widget.TextView
import kotlin.math.min

/**
 * Sizes of the car overlay: dp to px at the car screen's density, scaled by the sign scale
 * (fitted to the surface) and the map scale Dart sends. The style tag names the caller's view.
 */
object DensityHelper {
    val instance: DensityHelper get() = this
    var density = 1f
        private set
    var signScale = 1.0
        private set
    var mapScale = 1.0
        private set
    /** Largest sign scale a big car screen gets. */
    const val maxScale = 1.5

    fun setDensity(value: Float) { density = value }
    fun setSignScale(value: Double) { signScale = value }
    fun setMapScale(value: Double?) { mapScale = value ?: 1.0 }

    /** Scale that fits a 800x480 dp layout into a w x h px surface, at most maxScale. */
    fun calculateSignScale(width: Double, height: Double, maxScale: Double): Double =
        min(min(width / density / 800.0, height / density / 480.0), maxScale).coerceAtLeast(0.5)

    fun scaleFactor(): Float = (signScale * mapScale).toFloat()
    fun densityFactor(): Float = density

    fun dpToPx(dp: Number, style: String? = null): Int = (dp.toFloat() * density + 0.5f).toInt()
    fun scaledPx(dp: Number, style: String? = null): Int = (dp.toFloat() * density * scaleFactor() + 0.5f).toInt()

    /** Text size in px: sp at the density, scaled like the signs. */
    fun setScaledTextSize(view: TextView, sp: Number, style: String? = null) {
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, sp.toFloat() * density * scaleFactor())
    }

    /** Background colour of a themed panel (light or dark). */
    fun applyThemeColor(view: View, color: Int) = view.setBackgroundColor(color)
}

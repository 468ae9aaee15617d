package vn.dorletro.live

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Sizes of the floating overlays: design units times the screen density times the user's scale
 * (horizontal for the speed overlay, vertical for the TPMS widget), and distance texts.
 */
object DisplayScale {
    private var density = 1f

    /** User scale of the speed/alert overlay (`changeFloatingViewSize`). */
    var horizontalScale = 1.0

    /** User scale of the TPMS floating widget (`changeTpmsScaling`). */
    var verticalScale = 1.0

    /** One decimal, dot as the separator, e.g. 1.5. */
    val decimalFormat: ThreadLocal<DecimalFormat> =
        ThreadLocal.withInitial { DecimalFormat("0.#", DecimalFormatSymbols(Locale.ENGLISH)) }

    /** The same object, under the names its callers use. */
    val shared get() = this
    val formatter get() = this
    val distanceFormatter get() = this

    fun init(density: Float) {
        this.density = density
    }

    /** Text sizes are given in dip, so only the user scale applies. */
    fun fontScale(): Double = horizontalScale

    fun toHorizontalPixels(value: Double): Int = (value * density * horizontalScale).roundToInt()

    fun toVerticalPixels(value: Double): Int = (value * density * verticalScale).roundToInt()

    /** A dip text size scaled by the vertical factor. */
    fun toVerticalFloat(value: Double): Float = (value * verticalScale).toFloat()

    /** Metres below 1 km ("350 m"), else kilometres with one decimal ("1.5 km"). */
    fun formatDistance(meters: Int): String =
        if (meters >= 1000) "${decimalFormat.get()!!.format(meters / 1000.0)} km" else "$meters m"
}

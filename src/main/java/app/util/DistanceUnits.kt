package app.util

import kotlin.math.roundToLong

/** Rounding of the distances shown to the driver. */
object DistanceUnits {
    /**
     * Values of 10 and more are shown whole (523.4 -> 523.0), smaller ones with one decimal
     * (2.46 -> 2.5).
     */
    fun round(value: Double): Double =
        if (value >= 10) value.roundToLong().toDouble() else (value * 10).roundToLong() / 10.0
}

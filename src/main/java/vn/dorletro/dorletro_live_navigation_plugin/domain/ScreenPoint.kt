/*
 * Holds a point as x and y coordinates in doubles.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
data class ScreenPoint(
    val x: Double,
    val y: Double
)

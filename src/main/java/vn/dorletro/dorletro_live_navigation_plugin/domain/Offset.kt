/*
 * Holds a two-dimensional displacement given by dx and dy doubles.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
data class Offset(
    val dx: Double,
    val dy: Double
)

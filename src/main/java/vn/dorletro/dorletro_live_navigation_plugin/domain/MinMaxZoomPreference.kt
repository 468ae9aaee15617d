/*
 * Holds optional zoom bounds; either limit may be null independently.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
data class MinMaxZoomPreference(
    val minZoom: Double?,
    val maxZoom: Double?
)

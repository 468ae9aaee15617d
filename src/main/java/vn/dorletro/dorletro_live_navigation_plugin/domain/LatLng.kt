/*
 * Holds one geographic coordinate as a latitude and longitude pair.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
data class LatLng(
    val latitude: Double,
    val longitude: Double
)

package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

/// Combines [LatLng] and zoom level.
@Keep
data class LatLngZoom(
    val latLng: LatLng,
    val zoom: Double
)

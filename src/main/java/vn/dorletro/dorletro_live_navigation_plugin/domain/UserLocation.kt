package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

/// Object to store user location data
@Keep
data class UserLocation(
    val latLng: LatLng,
    val altitude: Double?,
    val speed: Double?,
    val heading: Double?,
    val time: Long
)

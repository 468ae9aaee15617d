package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

/// Data class to store options for user location rendering
@Keep
data class LocationComponentOptions(
    val styleString: String,
    val locationComponentEnabled: Boolean,
    val cameraTrackingMode: String,
    val locationRenderMode: String
)

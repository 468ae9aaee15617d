package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

/// data class that holds camera position data
@Keep
data class DORLETROCameraPosition(
    val target: LatLng = LatLng(0.0, 0.0),
    val zoom: Double = 0.0,
    val bearing: Double = 0.0,
    val tilt: Double = 0.0,
    val padding: CameraPadding = CameraPadding(0.0, 0.0, 0.0, 0.0)
)

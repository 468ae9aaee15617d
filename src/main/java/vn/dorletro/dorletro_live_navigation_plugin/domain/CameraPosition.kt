/*
 * Joins a LatLng target, three doubles and a padding value.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
data class CameraPosition(val target: LatLng, val bearing: Double, val tilt: Double, val zoom: Double, val padding: CameraPadding)

/*
 * Holds a LatLng coordinate, a heading and a nullable speed.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
data class CarLocationData(val coordinate: LatLng, val heading: Double, val speed: Double?)

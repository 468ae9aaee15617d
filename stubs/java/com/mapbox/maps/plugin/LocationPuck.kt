// Stand-in for the Maps SDK v11 puck types com.mapbox.maps.plugin.LocationPuck, LocationPuck2D and
// LocationPuck3D (not served): what the location component would draw; kept as data.
package com.mapbox.maps.plugin

sealed class LocationPuck

data class LocationPuck2D(
    val topImage: Any? = null,
    val bearingImage: Any? = null,
    val shadowImage: Any? = null,
    val scaleExpression: String? = null,
    val opacity: Float = 1f,
) : LocationPuck()

data class LocationPuck3D(
    val modelUri: String,
    val position: List<Float> = listOf(0f, 0f),
    val modelOpacity: Float = 1f,
    val modelScale: List<Float> = listOf(1f, 1f, 1f),
    val modelScaleExpression: String? = null,
    val modelTranslation: List<Float> = listOf(0f, 0f, 0f),
    val modelRotation: List<Float> = listOf(0f, 0f, 90f),
) : LocationPuck()

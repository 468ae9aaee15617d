// Stand-in for the Maps SDK v11 class com.mapbox.maps.MapInitOptions and its
// MapOptions.Builder.applyDefaultParams extension (not served): what a new map view or surface
// starts with.
package com.mapbox.maps

import android.content.Context

data class MapInitOptions @JvmOverloads constructor(
    val context: Context,
    val mapOptions: MapOptions = MapOptions.Builder().applyDefaultParams(context).build(),
    val cameraOptions: CameraOptions? = null,
    val textureView: Boolean = false,
    val styleUri: String? = DEFAULT_STYLE_URI,
) {
    companion object {
        const val DEFAULT_STYLE_URI = "mapbox://styles/mapbox/standard"
    }
}

/** Sets the pixel ratio to the display density of the context. */
fun MapOptions.Builder.applyDefaultParams(context: Context): MapOptions.Builder =
    pixelRatio(context.resources.displayMetrics.density)

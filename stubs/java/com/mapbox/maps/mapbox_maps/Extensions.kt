// Stand-in for the mapbox_maps_flutter Android extension functions in com.mapbox.maps.mapbox_maps
// (not served): pigeon options to Maps SDK options, and logical (Flutter) pixels to and from device
// pixels by the display density.
package com.mapbox.maps.mapbox_maps

import android.content.Context
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapOptions
import com.mapbox.maps.applyDefaultParams
import com.mapbox.maps.mapbox_maps.pigeons.CameraOptions as FLTCameraOptions
import com.mapbox.maps.mapbox_maps.pigeons.MapOptions as FLTMapOptions

fun Double.toDevicePixels(context: Context): Double = this * context.resources.displayMetrics.density

fun Double.toLogicalPixels(context: Context): Double = this / context.resources.displayMetrics.density

fun FLTCameraOptions.toCameraOptions(context: Context): com.mapbox.maps.CameraOptions =
    com.mapbox.maps.CameraOptions.Builder()
        .center(center)
        .padding(padding?.let {
            EdgeInsets(it.top.toDevicePixels(context), it.left.toDevicePixels(context),
                it.bottom.toDevicePixels(context), it.right.toDevicePixels(context))
        })
        .zoom(zoom)
        .bearing(bearing)
        .pitch(pitch)
        .build()

fun FLTMapOptions.toMapOptions(context: Context): MapOptions =
    MapOptions.Builder().applyDefaultParams(context).apply { pixelRatio?.let { pixelRatio(it.toFloat()) } }.build()

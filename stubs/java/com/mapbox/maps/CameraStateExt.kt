// Stand-in for the Maps SDK v11 extension com.mapbox.maps.toCameraOptions (not served): the camera
// state as options that restore it.
package com.mapbox.maps

fun CameraState.toCameraOptions(anchor: ScreenCoordinate? = null): CameraOptions =
    CameraOptions.Builder().center(center).padding(padding).anchor(anchor).zoom(zoom).bearing(bearing).pitch(pitch).build()

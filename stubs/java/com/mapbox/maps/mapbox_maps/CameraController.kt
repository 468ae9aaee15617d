// Stand-in for the mapbox_maps_flutter class com.mapbox.maps.mapbox_maps.CameraController (not
// served): the plugin's camera API implementation for one map. The project only constructs it and
// registers it through _CameraManager.setUp; it keeps the map and context it was given.
package com.mapbox.maps.mapbox_maps

import android.content.Context
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.mapbox_maps.pigeons._CameraManager

class CameraController(val mapboxMap: MapboxMap, val context: Context) : _CameraManager

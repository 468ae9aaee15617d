// Stand-in for the mapbox_maps_flutter class com.mapbox.maps.mapbox_maps.AnimationController (not
// served): the plugin's camera-animation API for one map. The project only constructs it and
// registers it through _AnimationManager.setUp; it keeps the map and context it was given.
package com.mapbox.maps.mapbox_maps

import android.content.Context
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager

class AnimationController(val mapboxMap: MapboxMap, val context: Context) : _AnimationManager

// Stand-in for the mapbox_maps_flutter class com.mapbox.maps.mapbox_maps.MapProjectionController
// (not served): the plugin's projection API for one map. The project only constructs it and
// registers it through Projection.setUp; it keeps the map it was given.
package com.mapbox.maps.mapbox_maps

import com.mapbox.maps.MapboxMap
import com.mapbox.maps.mapbox_maps.pigeons.Projection

class MapProjectionController(val mapboxMap: MapboxMap) : Projection

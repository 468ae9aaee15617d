package unnamed

import android.content.Context
import com.mapbox.maps.MapSurface
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.mapbox_maps.pigeons._MapInterface

/**
 * The mapbox_maps_flutter map API (`_MapInterface`) for the map on the car surface, registered by
 * DORLETROLiveCarMapSurfaceV3 under its channel suffix.
 */
class MapInterfaceImpl(val mapboxMap: MapboxMap, val mapSurface: MapSurface, val context: Context) : _MapInterface

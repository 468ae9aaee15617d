package app.map2

import android.content.Context
import com.mapbox.maps.MapSurface
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.StyleManager
import com.mapbox.maps.mapbox_maps.pigeons._LocationComponentSettingsInterface

/*
 * The mapbox_maps_flutter host APIs for the map on the car surface (DORLETROLiveCarMapSurfaceV3
 * registers each under its channel suffix). They act on the car's MapSurface rather than on a
 * MapView; the API members themselves come with the plugin's interfaces.
 */

class StyleManagerImpl(val context: Context, val mapboxMap: MapboxMap) : StyleManager

class LocationComponentSettingsImpl(val mapSurface: MapSurface, val context: Context) :
    _LocationComponentSettingsInterface

class GesturesSettingsImpl(val mapSurface: MapSurface, val context: Context) : GesturesSettingsInterface

class LogoSettingsImpl(val mapSurface: MapSurface, val context: Context) : LogoSettingsInterface

class AttributionSettingsImpl(val mapSurface: MapSurface, val context: Context) : AttributionSettingsInterface

class ScaleBarSettingsImpl(val mapSurface: MapSurface, val context: Context) : ScaleBarSettingsInterface

class CompassSettingsImpl(val mapSurface: MapSurface, val context: Context) : CompassSettingsInterface

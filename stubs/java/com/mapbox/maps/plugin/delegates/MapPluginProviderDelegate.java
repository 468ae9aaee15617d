// Stand-in for the Maps SDK v11 interface com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate
// (not served): what the plugin accessors (camera, gestures, location component...) are read from;
// here each plugin lives with the view's or surface's map.
package com.mapbox.maps.plugin.delegates;

import com.mapbox.maps.MapboxMap;

public interface MapPluginProviderDelegate {
    MapboxMap getMapboxMap();
}

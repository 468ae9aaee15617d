// Stand-in for the Maps SDK v11 enum com.mapbox.maps.ContextMode (not served): whether the map's
// renderer shares its graphics context with the host (SHARED, as on a car surface) or owns it.
package com.mapbox.maps;

public enum ContextMode {
    UNIQUE,
    SHARED
}

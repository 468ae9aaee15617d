// Stand-in for the Maps SDK v11 interface com.mapbox.maps.plugin.delegates.MapAttributionDelegate
// (not served): gives the map's telemetry switches.
package com.mapbox.maps.plugin.delegates;

import com.mapbox.maps.module.MapTelemetry;

public final class MapAttributionDelegate {
    private final MapTelemetry telemetry = new MapTelemetry();

    public MapTelemetry telemetry() {
        return telemetry;
    }
}

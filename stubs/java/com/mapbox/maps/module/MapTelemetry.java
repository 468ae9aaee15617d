// Stand-in for the Maps SDK v11 interface com.mapbox.maps.module.MapTelemetry (not served): the
// telemetry switches; the stand-in sends nothing and only records them.
package com.mapbox.maps.module;

public final class MapTelemetry {
    private boolean sessionEnabled = true;
    private boolean userRequested = true;

    public void disableTelemetrySession() {
        sessionEnabled = false;
    }

    public void setUserTelemetryRequestState(boolean enabled) {
        userRequested = enabled;
    }

    public boolean isSessionEnabled() { return sessionEnabled; }
    public boolean getUserTelemetryRequestState() { return userRequested; }
}

// Stand-in for the Maps SDK v11 listener com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener
// (not served): the puck turned.
package com.mapbox.maps.plugin.locationcomponent;

public interface OnIndicatorBearingChangedListener {
    void onIndicatorBearingChanged(double bearing);
}

// Stand-in for the Maps SDK v11 listener com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
// (not served): the puck moved.
package com.mapbox.maps.plugin.locationcomponent;

import com.mapbox.geojson.Point;

public interface OnIndicatorPositionChangedListener {
    void onIndicatorPositionChanged(Point point);
}

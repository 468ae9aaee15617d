// Stand-in for the Maps SDK v11 value type com.mapbox.maps.CameraState (not served): the camera as
// it is now.
package com.mapbox.maps;

import com.mapbox.geojson.Point;

/**
 * Immutable snapshot of five camera fields; toString prints the center as longitude,latitude.
 */
public final class CameraState {
    private final Point center;
    private final EdgeInsets padding;
    private final double zoom;
    private final double bearing;
    private final double pitch;

    public CameraState(Point center, EdgeInsets padding, double zoom, double bearing, double pitch) {
        this.center = center;
        this.padding = padding;
        this.zoom = zoom;
        this.bearing = bearing;
        this.pitch = pitch;
    }

    public Point getCenter() { return center; }
    public EdgeInsets getPadding() { return padding; }
    public double getZoom() { return zoom; }
    public double getBearing() { return bearing; }
    public double getPitch() { return pitch; }

    @Override
    public String toString() {
        return "CameraState(center=" + center.longitude() + "," + center.latitude() + ", padding=" + padding
                + ", zoom=" + zoom + ", bearing=" + bearing + ", pitch=" + pitch + ")";
    }
}

// Stand-in for the Maps SDK v11 enum com.mapbox.maps.plugin.animation.CameraAnimatorType (not
// served): which camera property an animator drives.
package com.mapbox.maps.plugin.animation;

public enum CameraAnimatorType {
    CENTER, ZOOM, BEARING, PITCH, ANCHOR, PADDING
}

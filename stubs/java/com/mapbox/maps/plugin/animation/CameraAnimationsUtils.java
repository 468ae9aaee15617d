// Stand-in for the Maps SDK v11 accessors com.mapbox.maps.plugin.animation.CameraAnimationsUtils
// (not served): easeTo/flyTo on a map and the camera plugin of a view or surface.
package com.mapbox.maps.plugin.animation;

import com.mapbox.common.Cancelable;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate;

public final class CameraAnimationsUtils {
    private CameraAnimationsUtils() {}

    public static CameraAnimationsPlugin getCamera(MapPluginProviderDelegate delegate) {
        return camera(delegate.getMapboxMap());
    }

    private static CameraAnimationsPlugin camera(MapboxMap map) {
        return map.plugin(CameraAnimationsPlugin.class, CameraAnimationsPlugin::new);
    }

    public static Cancelable easeTo(MapboxMap map, CameraOptions options, MapAnimationOptions animationOptions) {
        return camera(map).easeTo(options, animationOptions);
    }

    public static Cancelable easeTo(MapboxMap map, CameraOptions options) {
        return easeTo(map, options, null);
    }

    public static Cancelable flyTo(MapboxMap map, CameraOptions options, MapAnimationOptions animationOptions) {
        return camera(map).flyTo(options, animationOptions);
    }

    public static Cancelable flyTo(MapboxMap map, CameraOptions options) {
        return flyTo(map, options, null);
    }
}

// Stand-in for the Maps SDK v11 accessor com.mapbox.maps.plugin.gestures.GesturesUtils (not served):
// the gestures plugin of a map view or surface.
package com.mapbox.maps.plugin.gestures;

import android.content.Context;
import android.view.View;
import com.mapbox.maps.MapSurface;
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate;

public final class GesturesUtils {
    private GesturesUtils() {}

    public static GesturesPlugin getGestures(MapPluginProviderDelegate delegate) {
        Context context = delegate instanceof View ? ((View) delegate).getContext()
                : delegate instanceof MapSurface ? ((MapSurface) delegate).getContext() : null;
        return delegate.getMapboxMap().plugin(GesturesPlugin.class, map -> new GesturesPlugin(map, context));
    }
}

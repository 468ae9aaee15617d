// Stand-in for the Maps SDK listener com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener
// (not served).
package com.mapbox.maps.plugin.delegates.listeners;

import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData;

public interface OnStyleLoadedListener {
    void onStyleLoaded(StyleLoadedEventData eventData);
}

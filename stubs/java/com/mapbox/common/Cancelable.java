// Stand-in for Mapbox Common's com.mapbox.common.Cancelable (not served): a handle that stops a
// subscription or a running camera animation.
package com.mapbox.common;

public interface Cancelable {
    void cancel();
}

/*
 * A single no-argument action that uses experimental Mapbox API.
 */
package app.mapstyle;

import com.mapbox.maps.MapboxExperimental;

@MapboxExperimental
public interface ExperimentalCallback {
    void run();
}

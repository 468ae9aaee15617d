// Stand-in for Mapbox Common's com.mapbox.common.MapboxOptions (not served): the process-wide
// access token the maps read.
package com.mapbox.common;

public final class MapboxOptions {
    public static String accessToken;

    private MapboxOptions() {}
}

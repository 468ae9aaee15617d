// Stand-in for the Maps SDK v11 value type com.mapbox.maps.MapOptions (not served): the map's
// render settings; only the pixel ratio is kept.
package com.mapbox.maps;

public final class MapOptions {
    private final float pixelRatio;

    MapOptions(float pixelRatio) {
        this.pixelRatio = pixelRatio;
    }

    public float getPixelRatio() { return pixelRatio; }

    public static final class Builder {
        private float pixelRatio = 1f;

        public Builder pixelRatio(float pixelRatio) { this.pixelRatio = pixelRatio; return this; }

        public MapOptions build() {
            return new MapOptions(pixelRatio);
        }
    }
}

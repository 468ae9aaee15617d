// Stand-in for the Maps SDK v11 value type com.mapbox.maps.MapOptions (not served): the map's
// render settings; only the pixel ratio and the context mode are kept.
package com.mapbox.maps;

public final class MapOptions {
    private final float pixelRatio;
    private final ContextMode contextMode;

    MapOptions(float pixelRatio, ContextMode contextMode) {
        this.pixelRatio = pixelRatio;
        this.contextMode = contextMode;
    }

    public float getPixelRatio() { return pixelRatio; }

    public ContextMode getContextMode() { return contextMode; }

    public static final class Builder {
        private float pixelRatio = 1f;
        private ContextMode contextMode = ContextMode.UNIQUE;

        public Builder pixelRatio(float pixelRatio) { this.pixelRatio = pixelRatio; return this; }

        public Builder contextMode(ContextMode contextMode) { this.contextMode = contextMode; return this; }

        public MapOptions build() {
            return new MapOptions(pixelRatio, contextMode);
        }
    }
}

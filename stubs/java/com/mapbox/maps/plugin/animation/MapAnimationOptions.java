// Stand-in for the Maps SDK v11 class com.mapbox.maps.plugin.animation.MapAnimationOptions (not
// served): duration, interpolator and owner tag of a camera animation.
package com.mapbox.maps.plugin.animation;

import android.animation.TimeInterpolator;

public final class MapAnimationOptions {
    private final Long duration;
    private final TimeInterpolator interpolator;
    private final String owner;

    MapAnimationOptions(Long duration, TimeInterpolator interpolator, String owner) {
        this.duration = duration;
        this.interpolator = interpolator;
        this.owner = owner;
    }

    public Long getDuration() { return duration; }
    public TimeInterpolator getInterpolator() { return interpolator; }
    public String getOwner() { return owner; }

    public static final class Builder {
        private Long duration;
        private TimeInterpolator interpolator;
        private String owner;

        public Builder duration(long duration) { this.duration = duration; return this; }
        public Builder interpolator(TimeInterpolator interpolator) { this.interpolator = interpolator; return this; }
        public Builder owner(String owner) { this.owner = owner; return this; }

        public MapAnimationOptions build() {
            return new MapAnimationOptions(duration, interpolator, owner);
        }
    }
}

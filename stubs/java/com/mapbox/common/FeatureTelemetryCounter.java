// Stand-in for Mapbox Common's com.mapbox.common.FeatureTelemetryCounter (not served): counts uses
// of a named feature; nothing is sent anywhere.
package com.mapbox.common;

import java.util.concurrent.atomic.AtomicLong;

public final class FeatureTelemetryCounter {
    private final String name;
    private final AtomicLong count = new AtomicLong();

    private FeatureTelemetryCounter(String name) {
        this.name = name;
    }

    public static FeatureTelemetryCounter create(String name) {
        return new FeatureTelemetryCounter(name);
    }

    public void increment() {
        count.incrementAndGet();
    }

    public long getCount() {
        return count.get();
    }

    public String getName() {
        return name;
    }
}

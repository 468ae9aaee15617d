// Stand-in for the Maps SDK v11 event com.mapbox.maps.StyleLoaded (not served): a style finished
// loading.
package com.mapbox.maps;

public final class StyleLoaded {
    private final long begin;
    private final long end;

    public StyleLoaded(long begin, long end) {
        this.begin = begin;
        this.end = end;
    }

    public long getBegin() { return begin; }
    public long getEnd() { return end; }
}

// Stand-in for the Maps SDK event data com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData
// (not served): a style finished loading.
package com.mapbox.maps.extension.observable.eventdata;

public final class StyleLoadedEventData {
    private final long begin;
    private final Long end;

    public StyleLoadedEventData(long begin, Long end) {
        this.begin = begin;
        this.end = end;
    }

    public long getBegin() { return begin; }
    public Long getEnd() { return end; }
}

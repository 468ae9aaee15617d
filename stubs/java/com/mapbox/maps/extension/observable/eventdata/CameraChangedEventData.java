// Stand-in for the Maps SDK event data com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
// (not served): the camera changed at a time.
package com.mapbox.maps.extension.observable.eventdata;

public final class CameraChangedEventData {
    private final long begin;
    private final Long end;

    public CameraChangedEventData(long begin, Long end) {
        this.begin = begin;
        this.end = end;
    }

    public long getBegin() { return begin; }
    public Long getEnd() { return end; }
}

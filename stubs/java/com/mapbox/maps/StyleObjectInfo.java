// Stand-in for the Maps SDK v11 value type com.mapbox.maps.StyleObjectInfo (not served): the id and
// type of a style layer or source.
package com.mapbox.maps;

public final class StyleObjectInfo {
    private final String id;
    private final String type;

    public StyleObjectInfo(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() { return id; }
    public String getType() { return type; }

    @Override
    public String toString() {
        return id + ":" + type;
    }
}

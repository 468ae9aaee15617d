// Stand-in for the Maps SDK v11 value type com.mapbox.maps.LayerPosition (not served): where a new
// style layer goes: above or below a named layer, or at an index.
package com.mapbox.maps;

public final class LayerPosition {
    private final String above;
    private final String below;
    private final Integer at;

    public LayerPosition(String above, String below, Integer at) {
        this.above = above;
        this.below = below;
        this.at = at;
    }

    public String getAbove() { return above; }
    public String getBelow() { return below; }
    public Integer getAt() { return at; }
}

/*
 * Builds ordinal-indexed case tables for the two fill style enums in a static initializer, in the
 * same way as the circle tables: listed constants map to 1, 2 or 3, and any other slot keeps 0.
 */
package unnamed;

import com.mapbox.maps.mapbox_maps.pigeons.FillElevationReference;
import com.mapbox.maps.mapbox_maps.pigeons.FillTranslateAnchor;

public final class FillSwitchMaps {
    public static final int[] $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$FillElevationReference;
    public static final int[] $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$FillTranslateAnchor;

    static {
        // Three elevation constants are listed, so this table uses case numbers 1 to 3; for
        // example, HD_ROAD_BASE's slot holds 2. A constant missing at run time is skipped through
        // its own catch.
        int[] elevationReferences = new int[FillElevationReference.values().length];
        try {
            elevationReferences[FillElevationReference.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            elevationReferences[FillElevationReference.HD_ROAD_BASE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            elevationReferences[FillElevationReference.HD_ROAD_MARKUP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$FillElevationReference = elevationReferences;
        int[] translateAnchors = new int[FillTranslateAnchor.values().length];
        try {
            translateAnchors[FillTranslateAnchor.MAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            translateAnchors[FillTranslateAnchor.VIEWPORT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$FillTranslateAnchor = translateAnchors;
    }
}

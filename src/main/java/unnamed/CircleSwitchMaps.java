/*
 * Builds four lookup tables, one per circle style enum, that turn a constant's ordinal into a
 * small case number starting at 1, so callers get an int lookup from an enum constant to its case
 * number. The static initializer fills every table once, and after that the tables are only read.
 * Any slot that is not assigned stays 0 and so matches no case number.
 */
package unnamed;

import com.mapbox.maps.mapbox_maps.pigeons.CircleElevationReference;
import com.mapbox.maps.mapbox_maps.pigeons.CirclePitchAlignment;
import com.mapbox.maps.mapbox_maps.pigeons.CirclePitchScale;
import com.mapbox.maps.mapbox_maps.pigeons.CircleTranslateAnchor;

public final class CircleSwitchMaps {
    public static final int[] $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$CircleElevationReference;
    public static final int[] $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$CirclePitchAlignment;
    public static final int[] $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$CirclePitchScale;
    public static final int[] $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$CircleTranslateAnchor;

    static {
        // Sizing from values().length keeps every ordinal in range. For example, NONE's slot holds
        // 1 and HD_ROAD_MARKUP's slot holds 2.
        int[] elevationReferences = new int[CircleElevationReference.values().length];
        try {
            // Each assignment has its own catch, so a NoSuchFieldError for one missing constant is
            // swallowed and the later entries are still filled. The missing constant leaves its
            // slot at 0.
            elevationReferences[CircleElevationReference.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            elevationReferences[CircleElevationReference.HD_ROAD_MARKUP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$CircleElevationReference = elevationReferences;
        int[] pitchAlignments = new int[CirclePitchAlignment.values().length];
        try {
            pitchAlignments[CirclePitchAlignment.MAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            pitchAlignments[CirclePitchAlignment.VIEWPORT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$CirclePitchAlignment = pitchAlignments;
        int[] pitchScales = new int[CirclePitchScale.values().length];
        try {
            pitchScales[CirclePitchScale.MAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            pitchScales[CirclePitchScale.VIEWPORT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$CirclePitchScale = pitchScales;
        int[] translateAnchors = new int[CircleTranslateAnchor.values().length];
        try {
            translateAnchors[CircleTranslateAnchor.MAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            translateAnchors[CircleTranslateAnchor.VIEWPORT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mapbox$maps$mapbox_maps$pigeons$CircleTranslateAnchor = translateAnchors;
    }
}

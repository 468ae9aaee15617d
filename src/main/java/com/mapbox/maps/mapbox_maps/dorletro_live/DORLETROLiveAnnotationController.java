/*
 * Keeps the annotations of several annotation managers in one insertion-ordered map, keyed by a
 * combined id of the form "managerId#itemId" built by Companion.getFLTCombinedAnnotationId.
 * Saving, reading and deleting all go through that helper, so a manager and item id reach the same
 * key whether or not the item id already carries that manager's prefix. clearAnnotations instead
 * matches keys by their first "#"-separated segment, so it drops all entries of one manager at
 * once. The map is the only shared state.
 */
package com.mapbox.maps.mapbox_maps.dorletro_live;

import android.annotation.SuppressLint;

import com.mapbox.maps.plugin.annotation.Annotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic over the annotation type, so one store holds the typed annotations that a subclass works
 * with.
 */
@SuppressLint("LongLogTag")
public abstract class DORLETROLiveAnnotationController<T extends Annotation<?>> {
    public static final Companion Companion = new Companion(null);

    /**
     * The key is the combined id and the value is the last annotation saved under it.
     * LinkedHashMap keeps insertion order, so clearAnnotations walks entries in the order they
     * were saved.
     */
    private final Map<String, T> annotationMap = new LinkedHashMap();

    public static final String TAG = "DORLETROLiveAnnotationController";

    /**
     * Removes each entry whose key text before the first "#" equals managerId. With managerId
     * "m1", the keys "m1#a" and "m1#m2#b" are removed and "m10#a" stays. A manager with no entries
     * leaves the map unchanged.
     */
    public final void clearAnnotations(String managerId) {
        Intrinsics.checkNotNullParameter(managerId, "managerId");
        // Iterates over a copy made by toMap, so removing from annotationMap inside the loop does
        // not disturb the iterator.
        Iterator iterator = MapsKt.toMap(this.annotationMap).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry it = (Map.Entry) iterator.next();
            String key = (String) it.getKey();
            if (Intrinsics.areEqual(CollectionsKt.first(StringsKt.split$default((CharSequence) key, new String[]{"#"}, false, 0, 6, (Object) null)), managerId)) {
                this.annotationMap.remove(key);
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append("Annotations from ");
        builder.append(managerId);
        builder.append(" have been removed");
    }

    /**
     * Removes the entry under the combined id; an id that was never saved changes nothing. itemId
     * may be passed with or without the "managerId#" prefix.
     */
    public final void deleteAnnotation(String managerId, String itemId) {
        Intrinsics.checkNotNullParameter(managerId, "managerId");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        String id = Companion.getFLTCombinedAnnotationId(managerId, itemId);
        this.annotationMap.remove(id);
        StringBuilder builder = new StringBuilder();
        builder.append("Annotation ");
        builder.append(itemId);
        builder.append(" from ");
        builder.append(managerId);
        builder.append(" (combined id = ");
        builder.append(id);
        builder.append(") has been removed");
    }

    /**
     * Does the same removal as deleteAnnotation for each id in list order. An empty list changes
     * nothing, and a duplicate id is harmless because its second removal finds nothing.
     */
    public final void deleteAnnotations(String managerId, List<String> itemIds) {
        Intrinsics.checkNotNullParameter(managerId, "managerId");
        Intrinsics.checkNotNullParameter(itemIds, "itemIds");
        Iterator it = itemIds.iterator();
        while (it.hasNext()) {
            String annotationId = (String) it.next();
            String id = Companion.getFLTCombinedAnnotationId(managerId, annotationId);
            this.annotationMap.remove(id);
            StringBuilder builder = new StringBuilder();
            builder.append("Annotation ");
            builder.append(annotationId);
            builder.append(" from ");
            builder.append(managerId);
            builder.append(" (combined id = ");
            builder.append(id);
            builder.append(") has been removed");
        }
    }

    /**
     * Returns null when nothing is stored under the combined id.
     */
    public final T getAnnotation(String managerId, String itemId) {
        Intrinsics.checkNotNullParameter(managerId, "managerId");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        String combinedId = Companion.getFLTCombinedAnnotationId(managerId, itemId);
        return this.annotationMap.get(combinedId);
    }

    /**
     * Saving an annotation whose id is already stored for this manager replaces the earlier
     * object.
     */
    public final void saveAnnotation(String managerId, T item) {
        Intrinsics.checkNotNullParameter(managerId, "managerId");
        Intrinsics.checkNotNullParameter(item, "item");
        // The annotation's id becomes text through String.valueOf before it is combined, so ids
        // that are not strings also work as keys.
        String combinedId = Companion.getFLTCombinedAnnotationId(managerId, String.valueOf(item.getId()));
        this.annotationMap.put(combinedId, item);
        StringBuilder builder = new StringBuilder();
        builder.append("Annotation ");
        builder.append(item.getId());
        builder.append(" from ");
        builder.append(managerId);
        builder.append(" saved with combined id = ");
        builder.append(combinedId);
    }

    /**
     * Stateless helpers that build combined ids and take them apart.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Strips the "managerId#" prefix when it belongs to the given manager.
        private final String getAnnotationId(String managerId, String combinedAnnotationId) {
            List splitAnnotationId = StringsKt.split$default((CharSequence) combinedAnnotationId, new String[]{"#"}, false, 0, 6, (Object) null);
            // With managerId "m1": "a" gives "a", "m1#a" gives "a", "m2#a" stays "m2#a" because
            // its prefix names another manager, and "x#y#z", which has three parts, gives "z".
            return splitAnnotationId.size() != 2 ? (String) CollectionsKt.last(splitAnnotationId) : (!Intrinsics.areEqual(splitAnnotationId.get(0), managerId) ? combinedAnnotationId : (String) splitAnnotationId.get(1));
        }

        public final <T extends Annotation<?>> void annotationNotFoundMessage(String managerId, T annotation) {
            Intrinsics.checkNotNullParameter(managerId, "managerId");
            Intrinsics.checkNotNullParameter(annotation, "annotation");
            StringBuilder builder = new StringBuilder();
            builder.append("Annotation ");
            builder.append(annotation.getId());
            builder.append(" form ");
            builder.append(managerId);
            builder.append(" (combined: ");
            builder.append(DORLETROLiveAnnotationController.Companion.getFLTCombinedAnnotationId(managerId, String.valueOf(annotation.getId())));
            builder.append(") has not been added on the map");
        }

        public final void annotationNotFoundMessage(String managerId, String annotationId) {
            Intrinsics.checkNotNullParameter(managerId, "managerId");
            Intrinsics.checkNotNullParameter(annotationId, "annotationId");
            StringBuilder builder = new StringBuilder();
            builder.append("Annotation ");
            builder.append(annotationId);
            builder.append(" form ");
            builder.append(managerId);
            builder.append(" (combined: ");
            builder.append(DORLETROLiveAnnotationController.Companion.getFLTCombinedAnnotationId(managerId, annotationId));
            builder.append(") has not been added on the map");
        }

        /**
         * Returns the annotation's id without this manager's prefix, using the rules of the
         * private overload.
         */
        public final <T extends Annotation<?>> String getAnnotationId(String managerId, T annotation) {
            Intrinsics.checkNotNullParameter(managerId, "managerId");
            Intrinsics.checkNotNullParameter(annotation, "annotation");
            return getAnnotationId(managerId, String.valueOf(annotation.getId()));
        }

        /**
         * For "m1", both "a" and "m1#a" give "m1#a", so feeding such a result back in returns it
         * unchanged. "m2#a" gives "m1#m2#a", and any input of three or more parts keeps only its
         * last part, so "x#y#z" becomes "m1#z".
         */
        public final String getFLTCombinedAnnotationId(String managerId, String originalAnnotationId) {
            Intrinsics.checkNotNullParameter(managerId, "managerId");
            Intrinsics.checkNotNullParameter(originalAnnotationId, "originalAnnotationId");
            StringBuilder builder = new StringBuilder();
            builder.append(managerId);
            builder.append("#");
            builder.append(getAnnotationId(managerId, originalAnnotationId));
            return builder.toString();
        }
    }
}

/*
 * Draws polylines on the car map surface and keeps every added line in a shared map from line
 * options to annotation ids, so the lines can be drawn again on the next surface. Each attach
 * creates a fresh store whose owner number prefixes every annotation id as "owner#id", so ids
 * handed out for an older surface no longer match the current store. Adding, updating and removing
 * all look lines up in that map and act through the store. While no surface is attached the store
 * is null, so addLine returns null and updateLine changes nothing.
 */
package app.map

import androidx.car.app.CarContext
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.MapSurface
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.AnnotationType
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotation
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions
import vn.dorletro.dorletro_live_navigation_plugin.domain.symbol.LineOptions

class LineAnnotationManager(context: CarContext) :
    MapSurfaceComponent(context) {
    companion object {
        /** Ids Flutter listens to for taps, kept across surfaces like the ids themselves. */
        val clickListenerIds = mutableSetOf<String>()

        /**
         * Incremented before each new store is built, so the first store's owner is 1 and each
         * later surface gets a larger number.
         */
        private var storeIdCounter: Long = 0

        // Annotation ids of each line, kept across map surfaces
        private val optionsToIds = linkedMapOf<LineOptions, List<String>>()
    }

    private var store: LineAnnotationStore? = null
    /**
     * Appends the id to the list kept for equal options, or starts a list on first use; for
     * example, "1#a" gives ["1#a"], and a later reattach adds "2#b".
     */
    private fun addId(
        options: LineOptions,
        id: String,
    ) {
        optionsToIds[options] =
            buildList {
                addAll(optionsToIds[options] ?: emptyList())
                add(id)
            }
    }

    override fun onSurfaceAttached(mapSurface: MapSurface) {
        // A new owner number for each surface keeps ids from the previous surface from matching
        // annotations on this one.
        store = LineAnnotationStore(mapSurface, ++storeIdCounter)
        // The keys are copied with toList first because addId writes back into the same map. Saved
        // lines are redrawn in the linked map's insertion order, and each returned id is paired
        // with the key at the same index, so each key's list gains one id for this surface.
        optionsToIds.keys.toList().apply {
            store?.addAnnotations(
                map { toLineProperties(it) },
            )?.forEachIndexed { index, id ->
                addId(get(index), id)
            }
        }
    }

    /**
     * Marks the line as one Flutter listens to for taps (`ADD_LINE_CLICK_LISTENER`). The car map has no
     * tap events (the surface callback takes scrolls only), so the mark is all that is kept.
     */
    fun addClickListener(id: String) {
        clickListenerIds.add(id)
    }

    fun updateLine(
        id: String,
        options: LineOptions,
    ) {
        // Searches the id lists from every surface; an unknown id leaves everything unchanged.
        val lineEntry =
            optionsToIds.entries.find { it.value.contains(id) }
                ?: return

        // Tries the stored ids in order until the current store updates one; ids carrying another
        // owner's prefix yield null and are skipped.
        for (lineId in lineEntry.value) {
            val newLineId =
                store?.updateAnnotation(
                    lineId,
                    toLineProperties(options),
                ) ?: continue
            // Moves the entry to the new options key, merges it with any list already kept for
            // equal options and appends the returned id; only the first matching annotation is
            // updated.
            optionsToIds.remove(lineEntry.key)
            optionsToIds[options] =
                buildList {
                    addAll(optionsToIds[options] ?: emptyList())
                    addAll(lineEntry.value)
                    add(newLineId)
                }
            return
        }
    }

    /**
     * Sets only the fields present in LineOptions, widening numbers to Double, and attaches the
     * whole LineOptions as data.
     */
    private fun toLineProperties(options: LineOptions): PolylineAnnotationOptions {
        val line = PolylineAnnotationOptions()
        options.lineBlur?.let { line.lineBlur = it.toDouble() }
        options.lineGapWidth?.let { line.lineGapWidth = it.toDouble() }
        options.lineOffset?.let { line.lineOffset = it.toDouble() }
        options.lineColor?.let { line.lineColor = it };
        options.lineJoin?.let {
            // The name is uppercased to match the enum constant, so "round" gives ROUND; a name
            // with no such constant makes valueOf throw IllegalArgumentException.
            line.lineJoin = LineJoin.valueOf(it.uppercase())
        }
        options.lineOpacity?.let { line.lineOpacity = it.toDouble() }
        options.linePattern?.let {
            line.linePattern = it
        }
        options.lineWidth?.let { line.lineWidth = it.toDouble() }
        options.geometry?.let {
            line.withGeometry(
                LineString.fromLngLats(
                    it.map {
                        // Point.fromLngLat takes longitude first, so each coordinate is passed in
                        // that order.
                        Point.fromLngLat(it.longitude, it.latitude)
                    },
                ),
            )
        }
        options.draggable?.let { line.withDraggable(it) }
        line.withData(options.toJsonElement())
        return line
    }

    override fun onSurfaceDetached(mapSurface: MapSurface) {
        // Only the store is dropped; optionsToIds keeps every line so the next attach can redraw
        // it.
        store = null
    }

    /**
     * Nothing is recorded when no surface is attached.
     */
    fun addLine(options: LineOptions): String? {
        val id =
            store?.addAnnotation(
                toLineProperties(options),
            )
                ?: return null
        addId(options, id)
        return id
    }

    fun removeLine(id: String) {
        // The break right after the map removal ends the loop before it steps over the changed
        // map.
        for ((options, ids) in optionsToIds) {
            if (ids.contains(id)) {
                optionsToIds.remove(options)
                // Deletes the first of the line's ids that the current store recognises, then
                // stops; the entry leaves optionsToIds even if no annotation is found.
                for (it in ids) if (store?.removeAnnotation(it) == true) break
                break
            }
        }
    }

    class LineAnnotationStore(
        mapSurface: MapSurface,
        private val ownerId: Long,
    ) {
        private val manager =
            mapSurface.annotations
                .createAnnotationManager(
                    AnnotationType.PolylineAnnotation,
                    AnnotationConfig("vmroad_label_z16_"),
                ) as PolylineAnnotationManager

        /**
         * Parses "owner#lineId", so "3#abc" gives owner 3 and "abc"; a missing or non-numeric
         * owner, a different owner, or no annotation with that id gives null.
         */
        private fun findAnnotation(id: Any): PolylineAnnotation? {
            val idSplit = id.toString().split("#")
            val owner = idSplit.getOrNull(0)?.toLongOrNull() ?: return null
            val lineId = idSplit.getOrNull(1)
            if (owner != ownerId) return null
            return manager.annotations.find { it.id == lineId }
        }

        fun updateAnnotation(
            id: String,
            options: PolylineAnnotationOptions,
        ): String? {
            val annotation = findAnnotation(id) ?: return null
            // Each field left null in the new options keeps the annotation's current value.
            annotation.geometry = options.geometry ?: annotation.geometry
            annotation.lineColor = options.lineColor ?: annotation.lineColor
            annotation.lineBlur = options.lineBlur ?: annotation.lineBlur
            annotation.lineJoin = options.lineJoin ?: annotation.lineJoin
            annotation.lineOffset = options.lineOffset ?: annotation.lineOffset
            annotation.lineGapWidth = options.lineGapWidth ?: annotation.lineGapWidth
            annotation.lineOpacity = options.lineOpacity ?: annotation.lineOpacity
            annotation.linePattern = options.linePattern ?: annotation.linePattern
            annotation.lineWidth = options.lineWidth ?: annotation.lineWidth
            manager.update(annotation)
            return prefixId(annotation.id)
        }

        private fun prefixId(id: String) = "$ownerId#$id"

        fun addAnnotation(option: PolylineAnnotationOptions): String = prefixId(manager.create(option).id)

        /**
         * Ids come back in the order the manager returns the created annotations, and
         * onSurfaceAttached relies on that order to pair them with options.
         */
        fun addAnnotations(option: List<PolylineAnnotationOptions>): List<String> = manager.createAll(option).map { it.id.let { id -> prefixId(id) } }

        fun removeAnnotation(id: String): Boolean {
            val annotation = findAnnotation(id) ?: return false
            manager.delete(annotation)
            return true
        }
    }
}

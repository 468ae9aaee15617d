/*
 * Keeps point symbols on the car map across map surfaces. Each SymbolOptions is stored in a map
 * shared by every instance, together with the ids of the annotations made for it, and the current
 * surface gets one AnnotationBridge that creates, updates and deletes those annotations. Each
 * attach builds a bridge with a new owner number and re-creates every stored symbol on it. Ids
 * therefore take the form owner#annotation, and ids from earlier surfaces stay in the lists but
 * match nothing. Between a detach and the next attach there is no bridge, so adds and updates
 * change nothing.
 */
package app.map

import androidx.car.app.CarContext
import com.mapbox.geojson.Point
import com.mapbox.maps.MapSurface
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.AnnotationType
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import vn.dorletro.dorletro_live_navigation_plugin.domain.symbol.SymbolOptions

/**
 * Every instance reads and writes the same companion-held map and counter, so symbols added
 * through one instance are re-created when any instance attaches.
 */
@Suppress("UNCHECKED_CAST")
class SymbolAnnotationManager(context: CarContext) : MapSurfaceComponent(context) {
    companion object {
        /** Ids Flutter listens to for taps, kept across surfaces like the ids themselves. */
        val clickListenerIds = mutableSetOf<String>()

        // Symbol options mapped to the prefixed annotation ids created for them
        private val optionsToIds = mutableMapOf<SymbolOptions, List<String>>()
        /**
         * Bumped before each bridge is built, so every surface gets a fresh owner number; it
         * starts at 0, so the first owner is 1.
         */
        private var idCounter = 0L

        /**
         * Copies each non-null field of the options onto this builder and leaves the rest at the
         * builder's defaults; float values widen to Double, and the geometry's latitude and
         * longitude become a Point in longitude-first order.
         */
        private fun PointAnnotationOptions.toAnnotationOptions(options: SymbolOptions): PointAnnotationOptions {
            options.iconSize?.let { this.iconSize = it.toDouble() }
            options.iconImage?.let { this.iconImage = it }
            options.iconRotate?.let { this.iconRotate = it.toDouble() }
            options.iconOffset?.let { this.iconOffset = it }
            options.iconAnchor?.let {
                // The anchor name must match an IconAnchor constant once dashes become underscores
                // and letters are uppercased, e.g. "bottom-left" becomes BOTTOM_LEFT; any other
                // value makes valueOf throw.
                this.iconAnchor = IconAnchor.valueOf(it.replace("-", "_").uppercase())
            }
            options.textField?.let { this.textField = it }
            options.textSize?.let { this.textSize = it.toDouble() }
            options.textMaxWidth?.let { this.textMaxWidth = it.toDouble() }
            options.textLetterSpacing?.let { this.textLetterSpacing = it.toDouble() }
            options.textRotate?.let { this.textRotate = it.toDouble() }
            options.iconOpacity?.let { this.iconOpacity = it.toDouble() }
            options.iconColor?.let { this.iconColor = it }
            options.iconHaloColor?.let { this.iconHaloColor = it }
            options.iconHaloWidth?.let { this.iconHaloWidth = it.toDouble() }
            options.iconHaloBlur?.let { this.iconHaloBlur = it.toDouble() }
            options.textOpacity?.let { this.textOpacity = it.toDouble() }
            options.textColor?.let { this.textColor = it }
            options.textHaloColor?.let { this.textHaloColor = it }
            options.textHaloWidth?.let { this.textHaloWidth = it.toDouble() }
            options.textHaloBlur?.let { this.textHaloBlur = it.toDouble() }
            options.geometry?.let { c ->
                this.geometry = Point.fromLngLat(c.longitude, c.latitude)
            }
            options.draggable?.let { this.draggable = it }
            return this
        }
    }

    /**
     * Null before the first attach and after each detach; every method that touches the map
     * reaches it through a safe call.
     */
    private var bridge: AnnotationBridge? = null

    /**
     * Appends rather than replaces, so options that compare equal keep one entry whose list grows
     * by one id for each surface they were created on.
     */
    private fun addId(options: SymbolOptions, id: String) {
        val existingIds = optionsToIds[options].orEmpty().toMutableList()
        existingIds.add(id)
        optionsToIds[options] = existingIds
    }

    override fun onSurfaceAttached(mapSurface: MapSurface) {
        idCounter++
        val bridge = AnnotationBridge(mapSurface, idCounter)
        this.bridge = bridge
        // Takes a snapshot of the keys first because addId writes to the same map while the loop
        // runs.
        val entries = optionsToIds.entries.toList()
        val optionsList = entries.map { it.key }
        val idResults = bridge.addAnnotations(optionsList.map { PointAnnotationOptions().toAnnotationOptions(it) })
        // Pairs ids with options by index, so the i-th returned id is recorded for the i-th
        // options; e.g. after a second attach an entry holding "1#a" becomes ["1#a", "2#b"].
        for (i in idResults.indices) {
            addId(optionsList[i], idResults[i])
        }
    }

    override fun onSurfaceDetached(mapSurface: MapSurface) {
        // Drops only the bridge and keeps optionsToIds, which is what lets the next attach restore
        // the symbols.
        bridge = null
    }

    fun removeSymbol(id: String) {
        // Finds the entry whose id list contains the id, drops the whole entry, then tries each
        // stored id in order until the bridge deletes one; ids of earlier owners are passed over
        // because findAnnotation rejects them. With no bridge the entry is still dropped, so the
        // symbol is not re-created on the next attach.
        for ((opts, ids) in optionsToIds.entries) {
            if (ids.contains(id)) {
                optionsToIds.remove(opts)
                for (nativeId in ids) {
                    if (bridge?.removeAnnotation(nativeId) == true) break
                }
                // Stops after the first matching entry, so only one set of options is removed per
                // call.
                break
            }
        }
    }

    /**
     * Marks the symbol as one Flutter listens to for taps (`ADD_SYMBOL_CLICK_LISTENER`). The car map has no
     * tap events (the surface callback takes scrolls only), so the mark is all that is kept.
     */
    fun addClickListener(id: String) {
        clickListenerIds.add(id)
    }

    /**
     * Asks the bridge to update each stored id of the matching entry in turn; the first one the
     * current owner recognises is updated in place, and the entry is re-keyed under the new
     * options with the returned id appended to the old list. An unknown id or a missing bridge
     * leaves everything as it was.
     */
    fun updateSymbol(id: String, options: SymbolOptions) {
        val entry = optionsToIds.entries.firstOrNull { it.value.contains(id) } ?: return
        for (nativeId in entry.value) {
            val newNativeId = bridge?.updateAnnotation(nativeId, PointAnnotationOptions().toAnnotationOptions(options))
            if (newNativeId != null) {
                optionsToIds.remove(entry.key)
                val merged = entry.value + listOf(newNativeId)
                // If the new options already have an entry that is an ArrayList the ids are
                // appended to it; otherwise a new list is made.
                optionsToIds[options] = (optionsToIds[options] as? ArrayList<String> ?: arrayListOf()).also {
                    it.addAll(merged)
                }
                break
            }
        }
    }

    /**
     * Returns the prefixed id, or null when no surface is attached, in which case nothing is
     * stored and the symbol will not appear on later surfaces.
     */
    fun addSymbol(options: SymbolOptions): String? {
        val annotationOptions = PointAnnotationOptions().toAnnotationOptions(options)
        val nativeId = bridge?.addAnnotation(annotationOptions)
        if (nativeId != null) {
            addId(options, nativeId)
        }
        return nativeId
    }

    /**
     * Wraps one point annotation manager on one surface and tags every id it hands out with its
     * owner number.
     */
    class AnnotationBridge(mapSurface: MapSurface, private val ownerId: Long) {
        private val annotationManager: PointAnnotationManager

        init {
            val plugin = mapSurface.annotations
            // The first AnnotationConfig argument is the id of the layer the annotations are
            // placed below.
            annotationManager = plugin.createAnnotationManager(
                AnnotationType.PointAnnotation,
                AnnotationConfig("mapbox-location-indicator-layer")
            ) as PointAnnotationManager
        }

        // Ids have the form "<ownerId>#<annotationId>"; ids of another owner match nothing
        private fun findAnnotation(id: Any): PointAnnotation? {
            // For "3#17" the owner part is 3 and the id part is "17"; a string without "#" has no
            // id part and so finds nothing.
            val parts = id.toString().split("#")
            val ownerPart = parts.getOrNull(0)
            val idPart = parts.getOrNull(1)
            if (ownerPart?.toLongOrNull() == ownerId) {
                return annotationManager.annotations.firstOrNull { it.id == idPart }
            }
            return null
        }

        private fun prefixId(id: String): String = "$ownerId#$id"

        fun addAnnotation(options: PointAnnotationOptions): String {
            val annotation = annotationManager.create(options)
            return prefixId(annotation.id)
        }

        fun addAnnotations(options: List<PointAnnotationOptions>): List<String> {
            // Creates all annotations in one call, and the ids come back in the same order as the
            // annotations returned.
            val annotations = annotationManager.createAll(options)
            return annotations.map { prefixId(it.id) }
        }

        /**
         * True only when this owner found and deleted the annotation.
         */
        fun removeAnnotation(id: String): Boolean {
            return findAnnotation(id)?.let {
                annotationManager.delete(it)
                true
            } ?: false
        }

        /**
         * Merges into the existing annotation: each non-null field of options overrides it, the
         * rest keep their current values, and draggable is copied as given. Returns the prefixed
         * id, or null when the id belongs to another owner or no annotation has it.
         */
        fun updateAnnotation(id: String, options: PointAnnotationOptions): String? {
            return findAnnotation(id)?.let { annotation ->
                annotationManager.update(annotation.apply {
                    this.geometry = options.geometry ?: this.geometry
                    this.iconSize = options.iconSize ?: this.iconSize
                    this.iconImage = options.iconImage ?: this.iconImage
                    this.iconRotate = options.iconRotate ?: this.iconRotate
                    this.iconOffset = options.iconOffset ?: this.iconOffset
                    this.iconAnchor = options.iconAnchor ?: this.iconAnchor
                    this.iconColorString = options.iconColor ?: this.iconColorString
                    this.iconHaloColorString = options.iconHaloColor ?: this.iconHaloColorString
                    this.textColorString = options.textColor ?: this.textColorString
                    this.textHaloColorString = options.textHaloColor ?: this.textHaloColorString
                    this.isDraggable = options.draggable
                    this.textField = options.textField ?: this.textField
                    this.textSize = options.textSize ?: this.textSize
                    this.textMaxWidth = options.textMaxWidth ?: this.textMaxWidth
                    this.textLetterSpacing = options.textLetterSpacing ?: this.textLetterSpacing
                    this.textRotate = options.textRotate ?: this.textRotate
                    this.textOffset = options.textOffset ?: this.textOffset
                    this.iconOpacity = options.iconOpacity ?: this.iconOpacity
                    this.iconHaloWidth = options.iconHaloWidth ?: this.iconHaloWidth
                    this.iconHaloBlur = options.iconHaloBlur ?: this.iconHaloBlur
                    this.textOpacity = options.textOpacity ?: this.textOpacity
                    this.textHaloWidth = options.textHaloWidth ?: this.textHaloWidth
                    this.textHaloBlur = options.textHaloBlur ?: this.textHaloBlur
                })
                prefixId(annotation.id)
            }
        }
    }
}

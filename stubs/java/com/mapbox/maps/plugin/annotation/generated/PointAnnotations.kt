// Stand-in for the Maps SDK v11 point annotations (PointAnnotationManager, PointAnnotation,
// PointAnnotationOptions in com.mapbox.maps.plugin.annotation.generated; not served): the manager
// keeps its annotations with their properties as data; nothing is drawn.
package com.mapbox.maps.plugin.annotation.generated

import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.plugin.annotation.AnnotationConfig

class PointAnnotationOptions {
    var geometry: Point? = null
    var iconSize: Double? = null
    var iconImage: String? = null
    var iconRotate: Double? = null
    var iconOffset: List<Double>? = null
    var iconAnchor: IconAnchor? = null
    var textField: String? = null
    var textSize: Double? = null
    var textMaxWidth: Double? = null
    var textLetterSpacing: Double? = null
    var textRotate: Double? = null
    var textOffset: List<Double>? = null
    var iconOpacity: Double? = null
    var iconColor: String? = null
    var iconHaloColor: String? = null
    var iconHaloWidth: Double? = null
    var iconHaloBlur: Double? = null
    var textOpacity: Double? = null
    var textColor: String? = null
    var textHaloColor: String? = null
    var textHaloWidth: Double? = null
    var textHaloBlur: Double? = null
    var draggable: Boolean = false
}

class PointAnnotation internal constructor(val id: String, options: PointAnnotationOptions) {
    var geometry: Point = options.geometry ?: throw IllegalArgumentException("geometry field is required")
    var iconSize: Double? = options.iconSize
    var iconImage: String? = options.iconImage
    var iconRotate: Double? = options.iconRotate
    var iconOffset: List<Double>? = options.iconOffset
    var iconAnchor: IconAnchor? = options.iconAnchor
    var textField: String? = options.textField
    var textSize: Double? = options.textSize
    var textMaxWidth: Double? = options.textMaxWidth
    var textLetterSpacing: Double? = options.textLetterSpacing
    var textRotate: Double? = options.textRotate
    var textOffset: List<Double>? = options.textOffset
    var iconOpacity: Double? = options.iconOpacity
    /**
     * Colors are kept only as strings here, while the SDK's annotation also offers each one as a
     * color int.
     */
    var iconColorString: String? = options.iconColor
    var iconHaloColorString: String? = options.iconHaloColor
    var iconHaloWidth: Double? = options.iconHaloWidth
    var iconHaloBlur: Double? = options.iconHaloBlur
    var textOpacity: Double? = options.textOpacity
    var textColorString: String? = options.textColor
    var textHaloColorString: String? = options.textHaloColor
    var textHaloWidth: Double? = options.textHaloWidth
    var textHaloBlur: Double? = options.textHaloBlur
    var isDraggable: Boolean = options.draggable
}

class PointAnnotationManager(val config: AnnotationConfig?) {
    private val items = LinkedHashMap<String, PointAnnotation>()
    private var nextId = 0L

    val annotations: List<PointAnnotation> get() = items.values.toList()

    fun create(option: PointAnnotationOptions): PointAnnotation =
        PointAnnotation((nextId++).toString(), option).also { items[it.id] = it }

    fun createAll(options: List<PointAnnotationOptions>): List<PointAnnotation> = options.map { create(it) }

    fun update(annotation: PointAnnotation) {
        if (!items.containsKey(annotation.id)) throw IllegalArgumentException("Can't update annotation: ${annotation.id}, the annotation isn't active annotation.")
        items[annotation.id] = annotation
    }

    fun delete(annotation: PointAnnotation) {
        items.remove(annotation.id)
    }
}

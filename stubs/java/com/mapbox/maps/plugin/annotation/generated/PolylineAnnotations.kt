// Stand-in for the Maps SDK v11 polyline annotations (PolylineAnnotationManager,
// PolylineAnnotation, PolylineAnnotationOptions in com.mapbox.maps.plugin.annotation.generated;
// not served): the manager keeps its lines with their properties as data; nothing is drawn.
package com.mapbox.maps.plugin.annotation.generated

import com.google.gson.JsonElement
import com.mapbox.geojson.LineString
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.plugin.annotation.AnnotationConfig

class PolylineAnnotationOptions {
    var geometry: LineString? = null
    var lineJoin: LineJoin? = null
    var lineBlur: Double? = null
    var lineColor: String? = null
    var lineGapWidth: Double? = null
    var lineOffset: Double? = null
    var lineOpacity: Double? = null
    var linePattern: String? = null
    var lineWidth: Double? = null
    var isDraggable: Boolean = false
    var data: JsonElement? = null

    fun withGeometry(geometry: LineString) = apply { this.geometry = geometry }
    fun withDraggable(draggable: Boolean) = apply { this.isDraggable = draggable }
    fun withData(data: JsonElement) = apply { this.data = data }
}

class PolylineAnnotation internal constructor(val id: String, options: PolylineAnnotationOptions) {
    var geometry: LineString = options.geometry ?: throw IllegalArgumentException("geometry field is required")
    var lineJoin: LineJoin? = options.lineJoin
    var lineBlur: Double? = options.lineBlur
    /**
     * The color is a single string property here; the SDK's annotation has it as lineColorString
     * and lineColorInt.
     */
    var lineColor: String? = options.lineColor
    var lineGapWidth: Double? = options.lineGapWidth
    var lineOffset: Double? = options.lineOffset
    var lineOpacity: Double? = options.lineOpacity
    var linePattern: String? = options.linePattern
    var lineWidth: Double? = options.lineWidth
    var isDraggable: Boolean = options.isDraggable
    var data: JsonElement? = options.data
}

class PolylineAnnotationManager(val config: AnnotationConfig?) {
    private val items = LinkedHashMap<String, PolylineAnnotation>()
    private var nextId = 0L

    val annotations: List<PolylineAnnotation> get() = items.values.toList()

    fun create(option: PolylineAnnotationOptions): PolylineAnnotation =
        PolylineAnnotation((nextId++).toString(), option).also { items[it.id] = it }

    fun createAll(options: List<PolylineAnnotationOptions>): List<PolylineAnnotation> = options.map { create(it) }

    fun update(annotation: PolylineAnnotation) {
        if (!items.containsKey(annotation.id)) throw IllegalArgumentException("Can't update annotation: ${annotation.id}, the annotation isn't active annotation.")
        items[annotation.id] = annotation
    }

    fun delete(annotation: PolylineAnnotation) {
        items.remove(annotation.id)
    }
}

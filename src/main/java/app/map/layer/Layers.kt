package app.map.layer

import com.mapbox.bindgen.Value
import java.util.HashMap

/** A style property and its value (a String, Number, Boolean, List or [Value]). */
class LayerProperty(val name: String, val value: Any)

/**
 * A style layer built in code. Properties are sorted into the style-spec `layout` and `paint`
 * groups when the layer becomes a [Value]; `slot` stays at the top level.
 */
abstract class LayerBuilder(private val layerId: String, private val type: String, private val sourceId: String?) {
    private val properties = LinkedHashMap<String, Value>()

    /** The layer id. */
    fun layerId(): String = layerId

    /** Sets one property. */
    fun setProperty(property: LayerProperty) {
        properties[property.name] = toValue(property.value)
    }

    fun toValue(): Value {
        val layer = HashMap<String, Value>()
        layer["id"] = Value.valueOf(layerId)
        layer["type"] = Value.valueOf(type)
        sourceId?.let { layer["source"] = Value.valueOf(it) }
        val layout = HashMap<String, Value>()
        val paint = HashMap<String, Value>()
        for ((name, value) in properties) {
            when {
                name == "slot" -> layer[name] = value
                name in LAYOUT || name.endsWith("-sort-key") -> layout[name] = value
                else -> paint[name] = value
            }
        }
        if (layout.isNotEmpty()) layer["layout"] = Value.valueOf(layout)
        if (paint.isNotEmpty()) layer["paint"] = Value.valueOf(paint)
        return Value.valueOf(layer)
    }

    companion object {
        private val LAYOUT = setOf("line-cap", "line-join", "line-miter-limit", "line-round-limit", "visibility")

        fun toValue(value: Any): Value = when (value) {
            is Value -> value
            is String -> Value.valueOf(value)
            is Boolean -> Value.valueOf(value)
            is Int, is Long -> Value.valueOf((value as Number).toLong())
            is Number -> Value.valueOf(value.toDouble())
            is List<*> -> Value.valueOf(value.map { toValue(it!!) })
            else -> throw IllegalArgumentException("Unsupported style value: $value")
        }
    }
}

/** A background layer (no source): the route layers' transparent anchor. */
class TooltipLayerBuilder(layerId: String) : LayerBuilder(layerId, "background", null)

/**
 * A line layer. The no-argument setters set the fixed values a route line takes.
 */
class LineLayerBuilder(layerId: String, sourceId: String) : LayerBuilder(layerId, "line", sourceId) {
    /** Slot in the style's layer groups. */
    fun slot(slot: String) = setProperty(LayerProperty("slot", slot))

    /** Round line joins. */
    fun roundLineJoin() = setProperty(LayerProperty("line-join", "round"))

    /** Round line caps. */
    fun roundLineCap() = setProperty(LayerProperty("line-cap", "round"))

    /** Full emissive strength, so the line keeps its colour under the style's lights. */
    fun fullLineEmissiveStrength() = setProperty(LayerProperty("line-emissive-strength", 1.0))

    /** Full opacity. */
    fun fullLineOpacity() = setProperty(LayerProperty("line-opacity", 1.0))

    /** Translation in pixels, [x, y]. */
    fun lineTranslate(translate: List<Double>) = setProperty(LayerProperty("line-translate", translate))

    /** Width (a number or an expression value). */
    fun lineWidth(width: Value) = setProperty(LayerProperty("line-width", width))

    /** Colour. */
    fun lineColor(color: String) = setProperty(LayerProperty("line-color", color))
}

object LayerBuilders {
    fun lineLayer(layerId: String, sourceId: String, block: LineLayerBuilder.() -> Unit): LineLayerBuilder =
        LineLayerBuilder(layerId, sourceId).apply(block)
}

// Stand-in for the Maps SDK v11 style layer com.mapbox.maps.extension.style.layers.generated
// .SymbolLayer (not served): a symbol layer's id, source and the icon properties set on it, added
// to a Style as its style-spec JSON; nothing is drawn.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import java.util.HashMap

class SymbolLayer(val layerId: String, val sourceId: String) {
    private val layout = HashMap<String, Value>()

    fun iconAnchor(iconAnchor: IconAnchor) = apply { layout["icon-anchor"] = Value.valueOf(iconAnchor.value) }

    fun iconImage(iconImage: String) = apply { layout["icon-image"] = Value.valueOf(iconImage) }

    fun iconSize(iconSize: Double) = apply { layout["icon-size"] = Value.valueOf(iconSize) }

    /** Adds the layer to the style at the position (on top when null); a style error is thrown. */
    fun bindTo(style: Style, position: LayerPosition?) {
        val layer = HashMap<String, Value>()
        layer["id"] = Value.valueOf(layerId)
        layer["type"] = Value.valueOf("symbol")
        layer["source"] = Value.valueOf(sourceId)
        layer["layout"] = Value.valueOf(HashMap(layout))
        val result = style.addStyleLayer(Value.valueOf(layer), position)
        if (result.isError) throw IllegalStateException("Add layer failed: " + result.error)
    }
}

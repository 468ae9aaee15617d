package app.map.style

import app.map.layer.LayerBuilder
import app.map.source.SourceBuilder
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.Style

object StyleLayers {
    /** Adds the layer at the position, or on top when there is none; a style error is thrown. */
    fun addLayer(style: Style, layer: LayerBuilder, position: LayerPosition?) {
        val result = style.addStyleLayer(layer.toValue(), position)
        result.error?.let { throw IllegalStateException("Add layer failed: $it") }
    }

    /** The layer's id when the style has it, else null. */
    fun findLayer(style: Style, layerId: String): String? =
        if (style.styleLayerExists(layerId)) layerId else null
}

object StyleExtensions {
    fun addSource(style: Style, source: SourceBuilder.Source) {
        val result = style.addStyleSource(source.sourceId, source.properties)
        result.error?.let { throw IllegalStateException("Add source failed: $it") }
    }
}

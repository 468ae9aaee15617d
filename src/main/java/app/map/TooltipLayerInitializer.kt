/*
 * When a style loads, adds a tooltip layer under a fixed id with background opacity zero, passing
 * null as the last argument to StyleLayers.addLayer.
 */
package app.map

import app.map.layer.LayerProperty
import app.map.layer.TooltipLayerBuilder
import app.map.style.StyleLayers
import com.mapbox.maps.Style

object TooltipLayerInitializer : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        val layer = TooltipLayerBuilder("MapNavigationTooltipsManager_layerId")
        layer.setProperty(LayerProperty("background-opacity", 0.0))
        StyleLayers.addLayer(
            style,
            layer,
            null,
        )
    }
}

/*
 * When a style loads, removes, in that order, the layer, source and image whose ids end with the
 * tooltip item's id.
 */
package app.map

import com.mapbox.maps.Style
import unnamed.CarRouteTooltipArgs

internal class TooltipStyleRemover(val owner: TooltipLayerManager, val item: CarRouteTooltipArgs) :
    Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        style.removeStyleLayer("vml_navigation_tooltip_layer_id_${item.id}")
        style.removeStyleSource("vml_navigation_tooltip_source_id_${item.id}")
        style.removeStyleImage("vml_navigation_tooltip_image_id_${item.id}")
    }
}

package app.map

import com.mapbox.maps.Style

object TooltipLayerInitializer : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        val layer = H6.a_2("MapNavigationTooltipsManager_layerId")
        // Opacity 0.0 means the added layer draws nothing visible.
        layer.v(I6.a_2("background-opacity", 0.0))
        layer.a(
            style,
            null,
        )
    }
}

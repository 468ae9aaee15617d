/*
 * Draws a directions response on a car map surface. setRoutes parses the JSON and clears the
 * previous drawing. Once the style is available, applyRoutes builds a PrimaryRouteLayer for the
 * selected route and an AlternativeRouteLayer for every other route. Each RouteLayer owns one
 * GeoJSON source plus a casing layer and a line layer, with ids suffixed by a random UUID; the
 * primary one also adds a pattern layer and a nested traffic layer. Gradient stops and trim
 * offsets are kept in fields, so setters apply them to any primary layer already drawn and
 * applyRoutes re-applies them after a redraw.
 */
package app.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.car.app.CarContext
import app.map.expression.Expression
import app.map.layer.LayerBuilders
import app.map.layer.LayerProperty
import app.map.layer.LineLayerBuilder
import app.map.layer.TooltipLayerBuilder
import app.map.source.SourceBuilder
import app.map.style.StyleExtensions
import app.map.style.StyleLayers
import com.google.gson.Gson
import com.mapbox.bindgen.Value
import com.mapbox.geojson.LineString
import com.mapbox.geojson.utils.PolylineUtils
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapSurface
import com.mapbox.maps.Style
import java.util.UUID
import vn.dorletro.live.R
import vn.dorletro.dorletro_live_navigation_plugin.infrastructure.DirectionRoute
import vn.dorletro.dorletro_live_navigation_plugin.infrastructure.DirectionsResponse

/**
 * Holds the parsed response, the selected index, the stored stop maps and the drawn layers;
 * clearRoutes resets all of them.
 */
class RouteLayerManager(context: CarContext) : MapSurfaceComponent(context) {
    companion object {
        /**
         * Lives in the companion, so every instance shares one placeholder id; its zero opacity
         * means it only marks a position that route layers are placed relative to.
         */
        private val placeholderLayer =
            TooltipLayerBuilder("vml_aa_MapRoutesManager_layerId").apply {
                setProperty(LayerProperty("background-opacity", 0.0))
                setProperty(LayerProperty("slot", "middle"))
            }

        /**
         * Draws the current routeResponse object with also drawing the alt routes
         */
        private fun applyRoutes(routesManager: RouteLayerManager, style: Style) {
            // Both stay null when there is no response, and then nothing is drawn.
            var mainRoute: DirectionRoute? = null
            var alternativeRoutes: MutableList<DirectionRoute>? = null
            if (routesManager.response != null) {
                // getOrNull leaves mainRoute null for an out-of-range index. Alternatives keep the
                // response order: with three routes and index 1, routes 0 and 2 are drawn as
                // alternatives.
                mainRoute = routesManager.response?.routes?.getOrNull(routesManager.selectedIndex)
                alternativeRoutes =
                    routesManager.response?.routes?.withIndex()
                        ?.filter { it.index != routesManager.selectedIndex }?.map { it.value }
                        ?.toMutableList()
            }
            mainRoute?.let { route ->
                val primaryRouteLayer = PrimaryRouteLayer(routesManager.carContext, style)
                primaryRouteLayer.drawRoute(route)
                // Adding before findPrimaryLayer matters: the search scans from the end, so it
                // returns this new layer.
                routesManager.layers.add(primaryRouteLayer)
                val primaryRoute = routesManager.findPrimaryLayer()
                if (primaryRoute != null) {
                    val routeGradientStops = routesManager.primaryStops
                    val casingGradientStops = routesManager.primaryCasingStops
                    // The gradient is applied only when both maps are present; if they arrive
                    // later, setPrimaryStops applies them.
                    if (routeGradientStops != null && casingGradientStops != null) {
                        primaryRoute.applyGradient(
                            routeGradientStops,
                            casingGradientStops
                        )
                    }
                }
                // Stored traffic stops and trim offsets are re-applied because the new traffic
                // layer starts without them.
                routesManager.applyTrafficStops()
                routesManager.applyTrimOffsets()
            }
            alternativeRoutes?.let { alternatives ->
                for (alt in alternatives) {
                    val alternativeRouteLayer = AlternativeRouteLayer(style)
                    alternativeRouteLayer.drawRoute(alt)
                    routesManager.layers.add(alternativeRouteLayer)
                }
            }
        }

        private fun removePlaceholderLayer(style: Style) {
            style.removeStyleLayer(placeholderLayer.layerId())
        }

        private fun addPlaceholderLayer(
            routesManager: RouteLayerManager,
            style: Style,
        ) {
            // Guards against adding the placeholder twice, since this runs both on attach and on
            // every style load.
            if (style.styleLayerExists(placeholderLayer.layerId())) return
            // If placing the placeholder relative to the named label layer throws, it is added
            // again with no position.
            try {
                StyleLayers.addLayer(
                    style,
                    placeholderLayer,
                    LayerPosition(null, "vmroad_label_z16_", null)
                )
            } catch (e: Exception) {
                StyleLayers.addLayer(style, placeholderLayer, null)
            }
            // KÌO LẠI VẼ TUYẾN ĐƯỜNG Ở ĐÂY
            if (routesManager.response != null) {
                // A newly loaded style holds none of the route layers, so the current response is
                // drawn again.
                routesManager.mapboxMap?.getStyle { s -> applyRoutes(routesManager, s) }
            }
        }
    }

    private var response: DirectionsResponse? = null
    private var selectedIndex: Int = 0
    /**
     * Maps line progress (0.0 to 1.0) to a color string. These are kept here so a redraw can
     * re-apply them.
     */
    private var primaryStops: Map<Double, String>? = null
    private var primaryCasingStops: Map<Double, String>? = null
    private var trafficStops: Map<Double, String>? = null
    private var trafficCasingStops: Map<Double, String>? = null
    /**
     * Stored as [start, end]; applyTrimOffsets passes on only the end value.
     */
    private var trimOffsets: List<Double>? = null
    /**
     * Layers in draw order, with the primary layer first. clearRoutes removes each from the style.
     */
    private var layers = ArrayList<RouteLayer>()

    /**
     * getStyle covers the style already loaded; the listener covers styles loaded later.
     */
    override fun onSurfaceAttached(mapSurface: MapSurface) {
        mapSurface.mapboxMap.getStyle { style -> addPlaceholderLayer(this, style) }
        // A new style drops the placeholder: it is added again once that style has loaded.
        mapSurface.mapboxMap.addOnStyleLoadedListener { mapSurface.mapboxMap.getStyle { style -> addPlaceholderLayer(this, style) } }
    }

    /**
     * Only the placeholder is removed here; route layers stay in the style until clearRoutes.
     */
    override fun onSurfaceDetached(mapSurface: MapSurface) {
        mapSurface.mapboxMap.getStyle { style -> removePlaceholderLayer(style) }
    }

    /**
     * Returns the parsed response, or null if parsing fails. Drawing happens asynchronously inside
     * getStyle.
     */
    fun setRoutes(
        routesResponseString: String,
        selectedIndex: Int,
    ): DirectionsResponse? {
        // Clearing first removes the old layers and sources from the style before new ones with
        // fresh ids are added.
        clearRoutes()
        try {
            response = Gson().fromJson(
                routesResponseString,
                DirectionsResponse::class.java
            )!!
            this.selectedIndex = selectedIndex
        } catch (_: Exception) {
            this.clearRoutes()
        }
        // With a null response, applyRoutes draws nothing.
        mapboxMap?.getStyle { style -> applyRoutes(this,style) }
        return response
    }

    /**
     * Scans backwards so the most recently added primary layer wins; returns null when nothing has
     * been drawn.
     */
    private fun findPrimaryLayer(): PrimaryRouteLayer? {
        for (i in layers.indices.reversed()) {
            val child = layers[i]
            if (child is PrimaryRouteLayer) {
                return child
            }
        }
        return null
    }

    /**
     * Does nothing until both maps are set. If no primary layer exists yet, applyRoutes applies
     * the stored maps after drawing.
     */
    private fun applyTrafficStops() {
        val stops = trafficStops
        val casing = trafficCasingStops
        if (stops != null && casing != null) {
            val primary = findPrimaryLayer()
            primary?.trafficLayer?.applyGradient(stops, casing)
        }
    }

    /**
     * Only end reaches applyTrimOffset, and only on the traffic layer; end 0.3 becomes the trim
     * range [0.7, 1.0] there.
     */
    private fun applyTrimOffsets() {
        val offsets = trimOffsets
        val start = offsets?.firstOrNull()
        val end = offsets?.lastOrNull()
        if (start != null && end != null) {
            val primary = findPrimaryLayer()
            primary?.trafficLayer?.applyTrimOffset(end)
        }
    }

    /**
     * Drops the layer references and the response without calling removeLayers; stored stops and
     * trim offsets are kept.
     */
    override fun onReset() {
        this.layers.clear()
        this.response = null
        this.selectedIndex = 0
    }

    /**
     * Each layer's style layers and source are removed, then every stored stop map and the trim
     * offsets are forgotten, so the next draw starts plain.
     */
    fun clearRoutes() {
        this.selectedIndex = 0
        this.response = null
        for (child in this.layers) {
            child.removeLayers()
        }
        this.layers.clear()
        this.primaryStops = null
        this.primaryCasingStops = null
        this.trafficStops = null
        this.trafficCasingStops = null
        this.trimOffsets = null
    }

    /**
     * Stores both maps and applies them at once if a primary layer with a traffic layer exists.
     */
    fun setTrafficStops(stops: Map<Double, String>, casingStops: Map<Double, String>) {
        this.trafficStops = stops
        this.trafficCasingStops = casingStops
        this.applyTrafficStops()
    }

    /**
     * Both values are stored, but applyTrimOffsets uses only end.
     */
    fun setTrimOffsets(start: Double, end: Double) {
        this.trimOffsets = listOf(start, end)
        this.applyTrimOffsets()
    }

    /**
     * Stores the maps, then applies them to the latest primary layer if one has been drawn;
     * otherwise applyRoutes applies them later.
     */
    fun setPrimaryStops(stops: Map<Double, String>, casingStops: Map<Double, String>) {
        this.primaryStops = stops
        this.primaryCasingStops = casingStops
        val p = findPrimaryLayer()
        val prim = this.primaryStops
        val casing = this.primaryCasingStops
        if (p != null && prim != null && casing != null) {
            p.applyGradient(prim, casing)
        }
    }

    /**
     * Subclasses supply the ids and colors. beforeLayerId is an optional anchor layer that
     * replaces the placeholder when that layer exists.
     */
    private abstract class RouteLayer(
        val style: Style,
        private val beforeLayerId: String? = null,
    ) {
        abstract val layerId: String
        abstract val casingLayerId: String
        abstract val sourceId: String
        abstract val lineColor: String?
        abstract val casingColor: String?

        open fun drawRoute(route: DirectionRoute) {
            // Route layers go below the given layer if it exists, else below the placeholder layer
            var belowLayerId: String = placeholderLayer.layerId()
            // The findLayer check makes a missing anchor fall back to the placeholder instead of
            // failing.
            if (beforeLayerId != null && StyleLayers.findLayer(style, beforeLayerId) != null) {
                belowLayerId = beforeLayerId
            }
            // Precision 6 decodes polyline6 geometry. A route with null geometry adds no source or
            // layers.
            var decodedGeometry =
                if (route.geometry != null) PolylineUtils.decode(route.geometry, 6) else null

            if (decodedGeometry != null) {
                // The line is drawn reversed, so gradient stops and trim offsets are inverted
                val geomObject = LineString.fromLngLats(decodedGeometry.reversed())

                // lineMetrics is required for line-gradient and line-trim-offset to work on this
                // source.
                val routeFeature =
                    SourceBuilder.GeoJsonSource(sourceId).geoJson(geomObject.toJson()).lineMetrics().build()
                StyleExtensions.addSource(style, routeFeature)
                // Width factor 1.25 against 1.0 on the line layer makes this layer wider, so it
                // shows around the line.
                StyleLayers.addLayer(
                    style, LayerBuilders.lineLayer(
                        casingLayerId,
                        sourceId
                    ) {
                        roundLineCap()
                        roundLineJoin()
                        fullLineEmissiveStrength()
                        lineWidth(Expression.literal(ZoomInterpolationBlock(1.25)))
                        fullLineOpacity()
                        this@RouteLayer.lineColor?.let { color ->
                            this.lineColor(color)
                            slot("middle")
                        }
                    },
                    LayerPosition(belowLayerId, null, null)
                )
                // Positioned against the casing layer id, so it sits next to the casing in the
                // layer stack.
                StyleLayers.addLayer(style, LayerBuilders.lineLayer(layerId, sourceId) {
                    roundLineCap()
                    roundLineJoin()
                    fullLineEmissiveStrength()
                    lineTranslate(listOf(0.0, 0.0))
                    lineWidth(Expression.literal(ZoomInterpolationBlock(1.0)))
                    fullLineOpacity()
                    slot("middle")

                    this@RouteLayer.casingColor?.let { color ->
                        this.lineColor(color)
                    }
                }, LayerPosition(casingLayerId, null, null))
            }
        }

        /**
         * Applies {value, color} gradient stops, inverted, to the line and casing layers.
         */
        fun applyGradient(routeGradientStops: Map<Double, String>, routeCasingGradientStops: Map<Double, String>) {
            // Both results get no-op error actions, so a failed update, for example on a missing
            // layer, is ignored silently.
            style.setStyleLayerProperty(layerId, "line-gradient", Expression.literal(
                LineProgressBlock(
                invertStops(
                    routeGradientStops
                )
            )))
                .onError(NoOpErrorActionA.instance)
            style.setStyleLayerProperty(casingLayerId, "line-gradient", Expression.literal(
                LineProgressBlock(
                invertStops(
                    routeCasingGradientStops
                )
            )))
                .onError(NoOpErrorActionB.instance)
        }

        open fun removeLayers() {
            style.removeStyleLayer(layerId)
            style.removeStyleLayer(casingLayerId)
            style.removeStyleSource(sourceId)
        }

        /**
         * Maps each key k to 1.0 - k to match the reversed line: {0.0: a, 0.25: b} becomes {1.0:
         * a, 0.75: b}.
         */
        fun invertStops(map: Map<Double, String>): Map<Double, String> {
            val result = mutableMapOf<Double, String>()
            for ((key, value) in map) result[1.0 - key] = value
            return result
        }

        /**
         * Offset 0.3 gives [0.7, 1.0], trimming the tail of the reversed line on both the line and
         * casing layers.
         */
        fun applyTrimOffset(offset: Double) {
            val offsets = listOf(1.0 - offset, 1.0)
            style.setStyleLayerProperty(layerId, "line-trim-offset", Value.valueOf(offsets.map { Value.valueOf(it) }))
            style.setStyleLayerProperty(casingLayerId, "line-trim-offset", Value.valueOf(offsets.map { Value.valueOf(it) }))
        }
    }

    private class PrimaryRouteLayer(
        private val context: Context,
        style: Style,
    ) : RouteLayer(style) {
        /**
         * The UUID keeps ids unique per instance, so a new drawing never collides with ids still
         * in the style.
         */
        private val uuid = UUID.randomUUID().toString()
        override val casingLayerId = "aa_primary_route_casing_layer_id_$uuid"
        override val layerId = "aa_primary_route_layer_id_$uuid"
        override val sourceId = "aa_primary_route_source_id_$uuid"
        override val casingColor: String = "#0066FF"
        override val lineColor: String = "#0052CC"
        private val dashLayerId = "aa_primary_route_dash_layer_id_$uuid"
        val trafficLayer: TrafficRouteLayer

        init {
            // The traffic layer is anchored to this layer's line id, so its layers are placed
            // relative to the primary line.
            trafficLayer = TrafficRouteLayer(style, layerId)
        }

        override fun drawRoute(route: DirectionRoute) {
            super.drawRoute(route)
            // The arrow bitmap is mirrored with a -1 horizontal scale. The image id is fixed, so
            // each primary layer overwrites the same style image.
            val idrawable = R.drawable.route_arrow_pattern_icon
            val bm = BitmapFactory.decodeResource(context.resources, idrawable)
            val m = Matrix()
            m.preScale(-1f, 1f)
            val dst = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true)
            style.addImage("route_dash_image", dst)
            // The pattern layer reuses this layer's source and is positioned against the main line
            // layer.
            StyleLayers.addLayer(style, LineLayerBuilder(dashLayerId, sourceId).apply {
                roundLineCap()
                fullLineOpacity()
                roundLineJoin()
                fullLineEmissiveStrength()
                setProperty(LayerProperty("line-pattern", "route_dash_image"))
                lineWidth(Expression.literal(ZoomInterpolationBlock(1.0)))
                slot("middle")
            },
                LayerPosition(layerId, null, null)
            )
            // Traffic is drawn last, from its own source built from the same geometry.
            trafficLayer.drawRoute(route)
        }

        /**
         * The dash layer must go before super removes the source it reads from; the traffic layer
         * owns a separate source.
         */
        override fun removeLayers() {
            style.removeStyleLayer(dashLayerId)
            trafficLayer.removeLayers()
            super.removeLayers()
        }

        /**
         * Draws the same route from its own source, using the primary colors, so traffic gradients
         * and trim can be applied apart from the primary line.
         */
        class TrafficRouteLayer(
            style: Style,
            beforeLayerId: String?,
        ) : RouteLayer(style, beforeLayerId) {
            private val uuid = UUID.randomUUID().toString()
            override val layerId: String = "aa_traffic_route_layer_id_$uuid"
            override val casingLayerId: String = "aa_traffic_route_casing_layer_id_$uuid"
            override val sourceId: String = "aa_traffic_route_source_id_$uuid"
            override val casingColor: String
                get() = "#0066FF"
            override val lineColor: String
                get() = "#0052CC"

            override fun drawRoute(route: DirectionRoute) {
                super.drawRoute(route)
            }
        }
    }

    /**
     * Plain route with lighter colors and no pattern or traffic layer.
     */
    private class AlternativeRouteLayer(style: Style) : RouteLayer(style) {
        private val uuid = UUID.randomUUID().toString()
        override val layerId = "aa_alternative_route_layer_id_$uuid"
        override val casingLayerId = "aa_alternative_route_casing_layer_id_$uuid"
        override val sourceId = "aa_alternative_route_source_id_$uuid"
        override val casingColor = "#9CAEFF"
        override val lineColor: String = "#5573FF"
    }
}

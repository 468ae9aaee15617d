/*
 * Draws route tooltips on the car map as bubble images. For each tooltip with a position it adds a
 * GeoJSON point source, renders a bitmap with TooltipRenderer, registers it as a style image and
 * binds a symbol layer that shows it, all named from the tooltip id. setTooltips and clearTooltips
 * first remove the style objects of the current list, then install the new list and add its
 * objects. On attach the style is first handed to TooltipLayerInitializer, and then the current
 * list is added again.
 */
package app.map

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.car.app.CarContext
import app.carmap.getMapScale
import app.image.BitmapDecoder
import com.mapbox.geojson.Point
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapSurface
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import kotlin.math.max
import kotlin.math.roundToInt
import unnamed.CarRouteTooltipArgs

@SuppressLint("ResourceType")
class TooltipLayerManager(context: CarContext) : MapSurfaceComponent(context) {

    /**
     * The list currently on the map; replaceTooltips reads it to know which sources, layers and
     * images to remove.
     */
    private var tooltips = listOf<CarRouteTooltipArgs>()

    private fun addTooltipsToStyle(style: Style) {
        tooltips.forEach { tooltip ->
            val latLng = tooltip.latLng ?: return@forEach
            val sourceId = "vml_navigation_tooltip_source_id_${tooltip.id}"
            val layerId = "vml_navigation_tooltip_layer_id_${tooltip.id}"
            val imageId = "vml_navigation_tooltip_image_id_${tooltip.id}"

            val layerSource = GeoJsonSource.Builder(sourceId)
            layerSource.data(Point.fromLngLat(latLng.longitude!!, latLng.latitude!!).toJson())
            style.addSource(layerSource.build())

            val layer = SymbolLayer(layerId, sourceId)

            // The map scale serves as the density for every size in the renderer.
            val scale = carContext.getMapScale()

            val text = tooltip.title ?: "--"

            val textContent = text
            val imageBytes = tooltip.image
            val isCircular = tooltip.usingSvgImage == true

            // A missing or unparsable hex falls back to white here and to black for the text
            // colour.
            val backgroundColor = try {
                android.graphics.Color.parseColor(tooltip.backgroundColorHex)
            } catch (_: Exception) {
                android.graphics.Color.WHITE
            }

            val textColor = try {
                android.graphics.Color.parseColor(tooltip.textColorHex)
            } catch (_: Exception) {
                android.graphics.Color.BLACK
            }

            val renderer = TooltipRenderer(
                text = textContent,
                imageBytes = imageBytes,
                circularImage = isCircular,
                backgroundColor = backgroundColor,
                textColor = textColor,
                density = scale,
            )

            // Only the exact value "right" puts the arrow on the right; anything else, null
            // included, gives the left.
            val arrowPosition =
                if (tooltip.arrowSide == "right") TooltipRenderer.ArrowPosition.BOTTOM_RIGHT else TooltipRenderer.ArrowPosition.BOTTOM_LEFT

            val bitmap = renderer.render(arrowPosition)
            style.addImage(imageId, bitmap)

            // The anchor matches the arrow corner, so the arrow tip, which is the bitmap's bottom
            // corner, sits on the point.
            layer.iconAnchor(
                if (tooltip.arrowSide == "right") IconAnchor.BOTTOM_RIGHT else IconAnchor.BOTTOM_LEFT
            )
            layer.iconImage(imageId)
            layer.iconSize(1.0)
            // Place above the reference layer when it exists, otherwise on top
            try {
                layer.bindTo(style, LayerPosition("MapNavigationTooltipsManager_layerId", null, null))
            } catch (e: Exception) {
                layer.bindTo(style, null)
            }
        }
    }

    /**
     * Each old tooltip's image, layer and source are removed inside a style callback, and the
     * layer goes before the source it uses. With no surface nothing is removed, yet the list is
     * still replaced.
     */
    private fun replaceTooltips(newTooltips: List<CarRouteTooltipArgs>) {
        tooltips.forEach { tooltip ->
            mapSurface?.mapboxMap?.getStyle { style ->
                val layerId = "vml_navigation_tooltip_layer_id_${tooltip.id}"
                val imageId = "vml_navigation_tooltip_image_id_${tooltip.id}"
                val sourceId = "vml_navigation_tooltip_source_id_${tooltip.id}"
                style.removeStyleImage(imageId)
                if (style.styleLayerExists(layerId)) {
                    style.removeStyleLayer(layerId)
                }
                if (style.styleSourceExists(sourceId)) {
                    style.removeStyleSource(sourceId)
                }
            }
        }
        tooltips = newTooltips
        refreshTooltips()
    }

    /**
     * The style goes to TooltipLayerInitializer before the tooltips are added, and tooltips kept
     * from an earlier surface are drawn again on this one.
     */
    override fun onSurfaceAttached(mapSurface: MapSurface) {
        mapSurface.mapboxMap.getStyle(TooltipLayerInitializer)
        refreshTooltips()
    }

    private fun refreshTooltips() {
        // An empty list adds nothing, so clearTooltips ends with the removals alone.
        if (tooltips.isEmpty()) return
        mapSurface?.mapboxMap?.getStyle { style ->
            addTooltipsToStyle(style)
        }
    }

    fun clearTooltips() {
        replaceTooltips(mutableListOf())
    }

    fun setTooltips(tooltips: List<CarRouteTooltipArgs>) {
        replaceTooltips(tooltips)
    }

    /**
     * Renders one bubble: a rounded box with a triangular pointer in a strip arrowSize high at the
     * bottom, an optional square image at the top-left, and one line of text, all sized in
     * density-scaled pixels.
     */
    class TooltipRenderer(
        private val text: String,
        private val imageBytes: ByteArray?,
        private val circularImage: Boolean,
        private val backgroundColor: Int,
        private val textColor: Int,
        private val density: Float,
    ) {

        enum class ArrowPosition { BOTTOM_LEFT, BOTTOM_RIGHT }

        private val backgroundPaint = Paint().apply {
            color = this@TooltipRenderer.backgroundColor
            isAntiAlias = true
        }

        private val textPaint = Paint().apply {
            color = textColor
            textSize = 16f * density
            isAntiAlias = true
        }

        /**
         * With density 2 these are 28, 16 and 8 pixels, with a text size of 32 and an image slot
         * of 60.
         */
        private val arrowSize = 14f * density
        private val cornerRadius = 8f * density
        private val padding = 4f * density

        /**
         * Set by render and overwritten on each call.
         */
        private var bitmapWidth: Int = 0
        private var bitmapHeight: Int = 0

        /**
         * The image slot is square, so this value serves as both its width and its height.
         */
        private fun computeImageWidth(): Float {
            return if (imageBytes != null) 30f * density else 0f
        }

        fun render(arrowPosition: ArrowPosition): Bitmap {
            // The text width is truncated to whole pixels. At density 2, with text 100 px wide and
            // an image: width = 8*2 + 100 + 28 + 60 = 204 and height = 8*2 + max(32, 60) + 28 =
            // 104; without an image the bitmap is 144 by 76.
            val textWidth = textPaint.measureText(text).toInt().toFloat()
            bitmapWidth =
                (padding * 2 + textWidth + arrowSize + computeImageWidth()).roundToInt()
            bitmapHeight = computeHeight()

            val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val w = bitmapWidth.toFloat()
            val h = bitmapHeight.toFloat()

            // Rounded bubble with a pointer at the bottom
            val path = Path()
            // The path runs clockwise from the top-left corner; the box's bottom edge lies at h -
            // arrowSize, and the strip below it holds only the pointer.
            path.moveTo(cornerRadius, 0f)
            path.lineTo(w - cornerRadius, 0f)
            path.quadTo(w, 0f, w, cornerRadius)
            path.lineTo(w, h - arrowSize - cornerRadius)
            path.quadTo(w, h - arrowSize, w - cornerRadius, h - arrowSize)

            // On the right the pointer leaves the edge at w - arrowSize, dips to the tip at the
            // bottom-right corner (w, h) and returns at w - 2*arrowSize; on the left it mirrors
            // this with the tip at (0, h).
            when (arrowPosition) {
                ArrowPosition.BOTTOM_RIGHT -> {
                    path.lineTo(w - arrowSize, h - arrowSize)
                    path.lineTo(w, h)
                    path.lineTo(w - arrowSize - arrowSize, h - arrowSize)
                }

                ArrowPosition.BOTTOM_LEFT -> {
                    path.lineTo(arrowSize * 2f, h - arrowSize)
                    path.lineTo(0f, h)
                    path.lineTo(arrowSize, h - arrowSize)
                }
            }

            path.lineTo(0f + cornerRadius, h - arrowSize)
            path.quadTo(0f, h - arrowSize, 0f, h - arrowSize - cornerRadius)
            path.lineTo(0f, cornerRadius)
            path.quadTo(0f, 0f, cornerRadius, 0f)
            path.close()

            canvas.drawPath(path, backgroundPaint)

            if (imageBytes != null) {
                // Circular images try the circular decode first and fall back to the plain decode
                // when it returns null; if both fail, nothing is drawn but the slot's width is
                // still reserved.
                val imageBitmap = if (circularImage) {
                    BitmapDecoder.decodeCircular(
                        imageBytes,
                        computeImageWidth(),
                        computeImageWidth(),
                    )
                } else {
                    null
                } ?: BitmapDecoder.decodeBitmap(
                    imageBytes,
                    computeImageWidth(),
                    computeImageWidth(),
                )
                imageBitmap?.let { canvas.drawBitmap(it, padding, padding, Paint()) }
            }

            // The text starts just past the image slot plus padding, with its baseline at half of
            // the whole bitmap height, pointer strip included; e.g. 38 for a bitmap 76 pixels
            // high.
            canvas.drawText(
                text,
                computeImageWidth() + padding,
                (computeHeight() / 2).toFloat(),
                textPaint
            )

            return bitmap
        }

        /**
         * Tall enough for the taller of one text line and the image slot, plus padding above and
         * below and the pointer strip.
         */
        private fun computeHeight(): Int {
            return (padding * 2 + max(textPaint.textSize, computeImageWidth()) + arrowSize)
                .roundToInt()
        }
    }
}

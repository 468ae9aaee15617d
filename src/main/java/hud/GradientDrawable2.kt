/*
 * Fills its bounds with a rounded rectangle whose corner radius is half the shorter side, so the
 * ends are fully round. The fill is a single solid color, or a left-to-right linear gradient.
 * setColors stores the colors and optional stop positions, and draw builds the shader from them on
 * each call. Alpha from setAlpha is kept separately, because draw rewrites the paint's alpha every
 * time.
 */
package hud

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import kotlin.math.min

class GradientDrawable2 : Drawable() {
    companion object {
        private val DEFAULT_COLOR = Color.parseColor("#3385FF")
    }

    enum class Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A val fixed at HORIZONTAL, so draw always builds the horizontal gradient.
     */
    private val orientation = Orientation.HORIZONTAL
    private var colors: IntArray = intArrayOf(DEFAULT_COLOR)
    private var positions: FloatArray? = null
    /**
     * Kept apart from paint.alpha because draw overwrites paint.alpha, which would otherwise lose
     * the value set through setAlpha.
     */
    private var paintAlpha = 255

    fun resetColors() {
        setColors(intArrayOf(DEFAULT_COLOR), null)
    }

    fun setColors(colors: IntArray, positions: FloatArray?) {
        // An empty array is replaced with the default color, so draw always has at least one
        // color.
        this.colors = if (colors.isEmpty()) intArrayOf(DEFAULT_COLOR) else colors
        this.positions = positions
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val bounds = getBounds()
        if (bounds.width() <= 0 || bounds.height() <= 0) return

        // A 200 by 60 bound gives radius 30, so both short ends become half circles.
        val radius = min(bounds.width(), bounds.height()) / 2f

        if (colors.size <= 1) {
            paint.shader = null
            val color = colors.firstOrNull() ?: DEFAULT_COLOR
            paint.color = color
            // Combines the color's own alpha with paintAlpha. A color alpha of 128 with paintAlpha
            // 255 gives 128, and with paintAlpha 128 gives 64.
            paint.alpha = Color.alpha(color) * paintAlpha / 255
        } else {
            val shader = when (orientation) {
                // The gradient runs along the top edge from left to right, and CLAMP repeats the
                // end colors outside it. When positions is given, it must have the same length as
                // colors, or LinearGradient throws.
                Orientation.HORIZONTAL -> LinearGradient(
                    bounds.left.toFloat(), bounds.top.toFloat(),
                    bounds.right.toFloat(), bounds.top.toFloat(),
                    colors, positions,
                    Shader.TileMode.CLAMP
                )
                Orientation.VERTICAL -> LinearGradient(
                    bounds.left.toFloat(), bounds.top.toFloat(),
                    bounds.left.toFloat(), bounds.bottom.toFloat(),
                    colors, positions,
                    Shader.TileMode.CLAMP
                )
            }
            paint.shader = shader
            // In gradient mode, the colors' own alpha comes from the shader, and paintAlpha is
            // applied on top.
            paint.alpha = paintAlpha
        }

        canvas.drawRoundRect(
            bounds.left.toFloat(), bounds.top.toFloat(),
            bounds.right.toFloat(), bounds.bottom.toFloat(),
            radius, radius, paint
        )
    }

    override fun setAlpha(alpha: Int) {
        paintAlpha = alpha
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/*
 * Draws a circle or pill shape that fills the drawable's bounds, in either one solid color or a
 * top-to-bottom linear gradient. setColors stores the colors and optional stop positions and asks
 * for a redraw. Each draw call reads them again, picks the solid or gradient path, and applies the
 * alpha kept by setAlpha. The shader is rebuilt on every draw, so it always matches the current
 * bounds.
 */
package app.dashboard

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import kotlin.math.min

class GradientCircleDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Never empty, because setColors replaces an empty array with the single default color.
     */
    private var colors: IntArray = intArrayOf(defaultColor)
    /**
     * Passed straight to LinearGradient, where null spaces the colors evenly; when not null it
     * must be as long as colors.
     */
    private var gradientPositions: FloatArray? = null
    /**
     * Kept apart from paint.alpha because the solid path overwrites paint.alpha whenever it sets
     * paint.color.
     */
    private var paintAlpha = 255

    companion object {
        private val defaultColor = Color.parseColor("#20B061")
    }

    fun setColors(colors: IntArray, gradientPositions: FloatArray?) {
        this.colors = if (colors.isEmpty()) intArrayOf(defaultColor) else colors
        this.gradientPositions = gradientPositions
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds

        if (bounds.width() <= 0 || bounds.height() <= 0) return

        // Half the shorter side, so 100x40 bounds give radius 20 and a pill with round ends, while
        // square bounds give a circle.
        val radius = min(bounds.width(), bounds.height()) / 2f

        if (colors.size <= 1) {
            paint.shader = null
            val color = colors.firstOrNull() ?: defaultColor
            paint.color = color
            // Scales the color's own alpha by the drawable alpha: color alpha 128 with paintAlpha
            // 128 gives 64. This must come after setting paint.color, which resets the alpha.
            paint.alpha = Color.alpha(color) * paintAlpha / 255
        } else {
            // The gradient runs vertically at the left edge from top to bottom, and CLAMP extends
            // the end colors beyond that span.
            paint.shader = LinearGradient(
                bounds.left.toFloat(),
                bounds.top.toFloat(),
                bounds.left.toFloat(),
                bounds.bottom.toFloat(),
                colors,
                gradientPositions,
                Shader.TileMode.CLAMP
            )
            paint.alpha = paintAlpha
        }

        canvas.drawRoundRect(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat(),
            radius,
            radius,
            paint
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

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        // Reported as translucent because the round corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT
    }
}

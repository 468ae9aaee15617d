/*
 * Draws a vertical dashed line down the horizontal center of its bounds. One dash is centered
 * vertically, and dashes are then laid outward up and down with fixed gaps until they reach the
 * top and bottom edges. A dash that crosses an edge is cut at that edge. Alpha and color filter
 * changes go to the one shared paint and trigger a redraw.
 */
package hud

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import kotlin.math.max
import kotlin.math.min

class DashedLineDrawable(
    strokeWidth: Float,
    private val dashLength: Float,
    private val gapLength: Float,
    color: Int
) : Drawable() {

    private val paint = Paint().apply {
        isAntiAlias = true
        this.color = color
        style = Paint.Style.STROKE
        this.strokeWidth = strokeWidth
        // Round caps extend each dash by half the stroke width at both ends, so the visible gaps
        // are shorter than gapLength.
        strokeCap = Paint.Cap.ROUND
    }

    override fun draw(canvas: Canvas) {
        val saveCount = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        val centerX = bounds.width() / 2f
        val centerY = bounds.height() / 2f
        val totalHeight = bounds.height().toFloat()

        // Draw center dash
        val halfDash = dashLength / 2f
        // With height 100 and dashLength 10, the center dash runs from y 45 to 55, in coordinates
        // already shifted by the translate above.
        canvas.drawLine(
            centerX,
            centerY - halfDash,
            centerX,
            centerY + halfDash,
            paint
        )

        // Draw dashes upward
        var y = centerY - halfDash - gapLength
        // With gapLength 6, the first upward dash starts at 39 and ends at 29, and the next starts
        // at 23; the last dash is clamped at 0.
        while (y > 0) {
            val endY = max(0f, y - dashLength)
            canvas.drawLine(centerX, y, centerX, endY, paint)
            y = endY - gapLength
        }

        // Draw dashes downward
        y = centerY + halfDash + gapLength
        while (y < totalHeight) {
            val endY = min(totalHeight, y + dashLength)
            canvas.drawLine(centerX, y, centerX, endY, paint)
            y = endY + gapLength
        }
        // Undoes the translate so later drawing on the same canvas is not offset.
        canvas.restoreToCount(saveCount)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

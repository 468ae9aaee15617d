/*
 * Draws a dashed line through the middle of its bounds. One dash is centred on the midpoint, and
 * more dashes are laid outward toward both ends, separated by the gap. The last dash on each side
 * is cut short at the edge, so the pattern is symmetric about the centre. The orientation field
 * picks the axis; with its value of 0 the dashes run down the vertical centre line along the
 * height. Alpha and colour filter changes go to the shared Paint and request a redraw.
 */
package app.dashboard

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class DashedLineDrawable(
    strokeWidth: Float,
    private val dashLength: Float,
    private val gapLength: Float,
    color: Int
) : Drawable() {

    /**
     * Round caps add half the stroke width beyond both ends of every dash, so drawn dashes look a
     * little longer and gaps a little shorter than the given lengths.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        this.color = color
        style = Paint.Style.STROKE
        this.strokeWidth = strokeWidth
        strokeCap = Paint.Cap.ROUND
    }

    // 0 draws a vertical line, anything else a horizontal one
    private val orientation: Int = 0

    override fun draw(canvas: Canvas) {
        // Saved before translating and restored at the end, so the caller's canvas transform is
        // left unchanged after drawing.
        val saveCount = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        val centerX: Float
        val centerY: Float
        val totalWidth: Float
        val itemLength: Float
        val gap: Float

        // The canvas is moved to the bounds' top-left corner, so positions run from 0 to the
        // bounds length. The vertical case uses the height as its length.
        if (orientation == 0) {
            centerX = bounds.width() / 2f
            centerY = bounds.height() / 2f
            totalWidth = bounds.height().toFloat()
            itemLength = dashLength
            gap = gapLength
        } else {
            centerX = bounds.width() / 2f
            centerY = bounds.height() / 2f
            totalWidth = bounds.width().toFloat()
            itemLength = dashLength
            gap = gapLength
        }

        val startPos: Float
        val endPos: Float
        if (orientation == 0) {
            // startPos and endPos are the two ends of the centre dash; both outward loops start
            // one gap beyond them.
            startPos = centerY - itemLength / 2f
            endPos = centerY + itemLength / 2f
        } else {
            startPos = centerX - itemLength / 2f
            endPos = centerX + itemLength / 2f
        }

        // Middle Dash
        // Centered at the center of the drawable, extending from center-dash/2 to center+dash/2
        if (orientation == 0) {
            canvas.drawLine(centerX, centerY - itemLength / 2f, centerX, centerY + itemLength / 2f, paint)
        } else {
            canvas.drawLine(centerX - itemLength / 2f, centerY, centerX + itemLength / 2f, centerY, paint)
        }

        // Draw backwards from center minus some gap
        var currentPos = startPos - gap
        // Example with height 18, dash 5 and gap 3: the centre dash covers 6.5 to 11.5, this loop
        // draws 3.5 to 0 and then stops at -3, and the forward loop draws 14.5 to 18 and then
        // stops at 21.
        while (currentPos > 0) {
            // Clamping to 0 clips the last dash at the edge instead of drawing past the bounds.
            val nextPos = Math.max(0f, currentPos - itemLength)
            if (orientation == 0) {
                canvas.drawLine(centerX, currentPos, centerX, nextPos, paint)
            } else {
                canvas.drawLine(currentPos, centerY, nextPos, centerY, paint)
            }
            currentPos = nextPos - gap
        }

        // Draw forwards from center plus some gap
        currentPos = endPos + gap
        while (currentPos < totalWidth) {
            val nextPos = Math.min(totalWidth, currentPos + itemLength)
            if (orientation == 0) {
                canvas.drawLine(centerX, currentPos, centerX, nextPos, paint)
            } else {
                canvas.drawLine(currentPos, centerY, nextPos, centerY, paint)
            }
            currentPos = nextPos + gap
        }
        canvas.restoreToCount(saveCount)
    }

    override fun setAlpha(alpha: Int) {
        paint.setAlpha(alpha)
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

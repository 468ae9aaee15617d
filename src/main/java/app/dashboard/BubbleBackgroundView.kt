/*
 * Draws an oval glow that stays transparent out to 70% of the radius and ramps to a stored colour
 * at the edge. onSizeChanged reapplies the stored colour, so the gradient follows the view's size.
 */
package app.dashboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.view.View

class BubbleBackgroundView(context: Context) : View(context, null, 0) {

    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var glowColor: Int = Color.TRANSPARENT

    init { setBackgroundColor(Color.TRANSPARENT) }

    fun setGlowColor(color: Int) {
        glowColor = color
        val cx = width / 2f
        val cy = height / 2f
        val radius = Math.min(width, height) / 2f
        // Before layout the width and height are 0, so the colour is only stored here and the
        // shader is built later from onSizeChanged.
        if (radius > 0f) {
            glowPaint.shader = RadialGradient(
                cx, cy, radius,
                intArrayOf(Color.TRANSPARENT, glowColor),
                floatArrayOf(0.7f, 1.0f),
                Shader.TileMode.CLAMP
            )
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        setGlowColor(glowColor)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawOval(0f, 0f, width.toFloat(), height.toFloat(), glowPaint)
    }
}

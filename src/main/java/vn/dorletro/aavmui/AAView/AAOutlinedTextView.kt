/*
 * Draws its text in two passes while outline mode is on: first a white stroke with a drop shadow,
 * then a dark-blue fill on top, so the glyphs get a white outline. With outline mode off, it draws
 * as a plain TextView.
 */
package vn.dorletro.aavmui.AAView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

import app.car.overlay.DensityHelper

@SuppressLint("AppCompatCustomView")
class AAOutlinedTextView(context: Context, attr: AttributeSet?) : TextView(context, attr) {
    private var outlineEnabled = true

    override fun onDraw(canvas: Canvas) {
        if (outlineEnabled) {
            // styling properties
            val strokeWidth = DensityHelper.scaledPx(6.0, null).toFloat()
            val strokeMiter = DensityHelper.scaledPx(4.0, null).toFloat()
            val shadowRadius = DensityHelper.scaledPx(2.0, null).toFloat()
            val baseline = DensityHelper.scaledPx(1.0, null).toFloat()

            // draw the white outline first
            setTextColor(Color.WHITE)
            // The paint is switched to STROKE so that super.onDraw traces the glyph edges instead
            // of filling them, and the round join softens the corners of the stroke.
            paint.apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                textSize = this@AAOutlinedTextView.textSize
                color = Color.WHITE // stroke color
                this.strokeWidth = strokeWidth
                this.strokeMiter = strokeMiter
                strokeJoin = Paint.Join.ROUND
                // The shadow is shifted right and down by the same amount as its blur radius, so
                // it falls below and to the right of the outline.
                setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.parseColor("#80000000"))
            }
            super.onDraw(canvas)

            // Second pass: the paint goes back to FILL with the dark color and the shadow is
            // cleared, so the fill covers the inside of the outline and casts no shadow of its
            // own.
            setTextColor(Color.parseColor("#002152"))
            paint.apply {
                style = Paint.Style.FILL
                this.strokeWidth = baseline
                this.strokeMiter = baseline
                color = Color.parseColor("#002152")
                setShadowLayer(0f ,0f ,0f, 0)
            }
        }

        // Runs in both modes: after the outline it is the fill pass, and with outline mode off it
        // is the only pass.
        super.onDraw(canvas)
    }
}

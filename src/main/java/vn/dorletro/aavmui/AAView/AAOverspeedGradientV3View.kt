/*
 * Paints a blurred red band that hangs from the top edge of the view and fades to transparent
 * downward. A fixed outline, given in a design space 368 units wide, is scaled to the view width,
 * centred, rebuilt on every draw and filled through a blur-filtered paint with a vertical
 * gradient.
 */
package vn.dorletro.aavmui.AAView

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class AAOverspeedGradientV3View: View {
    private val overspeedColor: Int = Color.parseColor("#FFED4646")
    private val blurPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        // The blur radius is a fixed 50 pixels and does not scale with the view size.
        maskFilter = BlurMaskFilter(50f, BlurMaskFilter.Blur.NORMAL)
    }

    private val speedPath: Path = Path()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val widthF: Float = width.toFloat()
        val heightF: Float = height.toFloat()

        // Create the overspeed gradient shape
        speedPath.reset()
        // Design units are stretched 1.4 times past the view width. For a 368 px view, scaleFactor
        // is 1.4, pathWidth is about 516 and startX is about -74, so the shape overhangs both
        // sides.
        val scaleFactor : Float = widthF / 368f * 1.4f
        val pathWidth : Float = 368.5f * scaleFactor
        val startX : Float = (widthF / 2f) - (pathWidth / 2f)
        // One vertical unit is a fortieth of the view height, and the lowest control points sit at
        // 15.31 units, so the shape stays within the top 40% of the view.
        val pathHeight : Float = heightF / 2f / 20f

        speedPath.apply {
            // The outline starts and ends at top centre. It runs left along the top edge, slopes
            // down to a curved bottom, and climbs back to the top right.
            moveTo(startX + (pathWidth / 2f),0f * pathHeight)
            lineTo(startX + (12f * scaleFactor),0f * pathHeight)
            lineTo(startX + (107.443f * scaleFactor),9.9738f * pathHeight)
            cubicTo(startX + (158.509f * scaleFactor),15.3101f * pathHeight, startX + (209.991f * scaleFactor),15.3101f * pathHeight, startX + (261.057f * scaleFactor),9.9738f * pathHeight)
            lineTo(startX + (356.5f * scaleFactor),0f * pathHeight)
            lineTo(startX + (pathWidth / 2f),0f * pathHeight)
            close()
        }

        val bounds = RectF()
        speedPath.computeBounds(bounds, true)
        // The shader is rebuilt each draw from the shape's bounds, so full color sits at the
        // shape's top and fades to transparent at its bottom.
        blurPaint.shader = LinearGradient(
            bounds.centerX(), bounds.top, // Use top of the overspeed shape
            bounds.centerX(), bounds.bottom, // Use bottom of the overspeed shape
            overspeedColor, Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        canvas.drawPath(speedPath, blurPaint)

    }
}

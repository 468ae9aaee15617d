/*
 * Draws a round progress gauge in layers: a grey track disc, a gradient wedge for the progress, 24
 * spokes, an outer border ring, and an inner disc with its own gradient and border. `setProgress`
 * stores the value and requests a redraw, and `onDraw` reads it on each frame. A value above 1
 * switches the wedge to the alert palette while the wedge itself stays capped at a full circle.
 * Order matters because each layer paints over the ones before it, so the inner disc covers the
 * centre of the wedge and the spokes.
 */
package app.dashboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

/**
 * Only a Context constructor is declared, so the view is created in code.
 */
class ProgressRingView(context: Context) : View(context, null) {
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var path = Path()
    private var trackColor: Int = Color.GRAY

    private var primaryColors = listOf(
        Color.parseColor("#67E8F9"),
        Color.parseColor("#22D3EE"),
        Color.parseColor("#0066FF"),
        Color.parseColor("#0052CC"),
        Color.parseColor("#003D99")
    )

    private var alertColors = listOf(
        Color.parseColor("#F89E9E"),
        Color.parseColor("#F4240A"),
        Color.parseColor("#F4240A"),
        Color.parseColor("#921108"),
        Color.parseColor("#921108")
    )

    private var innerColors = listOf(
        Color.parseColor("#33DCE1EF"),
        Color.parseColor("#3397A6CE"),
        Color.parseColor("#33526AAD"),
        Color.parseColor("#3314192A")
    )

    private var borderColors = listOf(
        Color.parseColor("#14192A"),
        Color.parseColor("#242E4C")
    )

    private var progress = 0f
    /**
     * The value is stored unclamped, so `onDraw` can still tell when it exceeds 1 and choose alert
     * colours.
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {


        // -- General Ring's Rect
        val ringWidth = Math.min(width, height) * 0.9f
        // `ringWidth` is 90% of the smaller side. For example, a 200×100 view gives ringWidth 90
        // and radius 45, centred at (100, 50).
        val centerX = width / 2f
        val centerY = height / 2f
        val radius = ringWidth / 2f

        this.fillPaint.color = this.trackColor
        // The track disc is drawn first at full radius and shows wherever the wedge does not cover
        // it.
        canvas.drawCircle(centerX, centerY, radius, this.fillPaint)
        // Fill
        val progress = this.progress.coerceIn(0.0f, 1.0f)
        val rect = RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        val path = Path()

        when (progress) {
            // Exactly 1 uses a full oval. Any other value builds a wedge from the centre starting
            // at 90°, which is the bottom on screen, and sweeping clockwise. For example, 0.25
            // sweeps 90° from the bottom round to the left. A value of 0 gives an empty wedge.
            1f -> path.addOval(rect, Path.Direction.CW)
            else -> {
                path.moveTo(centerX, centerY)
                path.arcTo(rect, 90f, progress * 360, false)
                path.close()
            }
        }

        // The clip limits the gradient rect to the wedge. `restore` removes the clip so later
        // layers are not cut to it.
        canvas.save()
        canvas.clipPath(path)

        // This reads the raw field rather than the clamped copy. For example, 1.3 draws a full
        // circle in alert colours.
        val ringColors = if (this.progress > 1f) {
            this.alertColors
        } else {
            this.primaryColors
        }
        // A sweep gradient starts at 0°, which is the right side. Rotating it by 90° moves the
        // colour start to the bottom, where the wedge begins.
        val ringShader = SweepGradient(centerX, centerY, ringColors.toIntArray(), null)

        val rotateMatrix = Matrix()
        rotateMatrix.setRotate(90f, centerX, centerY)
        ringShader.setLocalMatrix(rotateMatrix)

        val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        gradientPaint.shader = ringShader
        canvas.drawRect(rect, gradientPaint)
        canvas.restore()

        // Draw Tick

        Paint(Paint.ANTI_ALIAS_FLAG).also {
            // The spoke stroke is 2% of `ringWidth`. Its gradient runs from (0,0) to (ringWidth,
            // ringWidth) in view coordinates.
            it.strokeWidth = ringWidth.toFloat() * 0.02f
            it.shader = LinearGradient(
                0f,
                0f,
                ringWidth.toFloat(),
                ringWidth.toFloat(),
                this.borderColors.toIntArray(),
                floatArrayOf(0.0f, 1.0f),
                Shader.TileMode.CLAMP
            )
        }.apply {
            (0 until 360).step(15).forEach {
                // There is one spoke every 15° (24 in all), each running from the centre to the
                // rim, with 0° pointing right.
                val rad = Math.toRadians(it.toDouble())
                val x = centerX + cos(rad).toFloat() * radius
                val y = centerY + sin(rad).toFloat() * radius
                canvas.drawLine(centerX, centerY, x, y, this)
            }
        }
        

        // Border Ring

        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.style = Paint.Style.STROKE
            // The stroke is 5% of `ringWidth` and centred on the radius, so half of it extends
            // outward. With radius 45, the ring reaches 47.25, still inside the 50 half-height of
            // a 200×100 view.
            this.strokeWidth = ringWidth.toFloat() * 0.05f
            this.shader = LinearGradient(
                0f,
                0f,
                ringWidth.toFloat(),
                ringWidth.toFloat(),
                this@ProgressRingView.borderColors.toIntArray(),
                floatArrayOf(0.0f, 1.0f),
                Shader.TileMode.CLAMP
            )
        }.apply {
            canvas.drawCircle(centerX, centerY, radius, this)
        }

        // -- Inner Ring's Rect
        val innerRadiusRatio = 0.7f
        // The inner disc has 70% of the outer radius. For example, radius 45 gives 31.5.
        val innerRadius = radius * innerRadiusRatio
        val outerRect = RectF(
            centerX - innerRadius, centerY - innerRadius, centerX + innerRadius,
            centerY + innerRadius
        )
        val outerRectShader = LinearGradient(
            0f,
            0f,
            ringWidth.toFloat(),
            ringWidth.toFloat(),
            this.borderColors.toIntArray(),
            floatArrayOf(0.0f, 1.0f),
            Shader.TileMode.CLAMP
        )
        // First fills the inner disc with the border gradient, which forms the base under the
        // inner gradient drawn next.
        Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.shader = outerRectShader
        }.apply {
            canvas.drawOval(outerRect, this)
        }

        // Inner Ring
        val innerShader: Shader = LinearGradient(
            outerRect.left,
            outerRect.top,
            outerRect.right,
            outerRect.bottom,
            this@ProgressRingView.innerColors.toIntArray(),
            null,
            Shader.TileMode.CLAMP
        )

        // The inner gradient spans the inner disc's bounding box corner to corner and is painted
        // over the base fill.
        Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.shader = innerShader
        }.apply {
            canvas.drawOval(outerRect, this)
        }


        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // A 5%-wide stroke outlines the inner disc, the last layer drawn.
            this.strokeWidth = ringWidth.toFloat() * 0.05f
            this.style = Paint.Style.STROKE
            this.shader = LinearGradient(
                0f,
                0f,
                ringWidth.toFloat(),
                ringWidth.toFloat(),
                this@ProgressRingView.borderColors.toIntArray(),
                floatArrayOf(0.0f, 1.0f),
                Shader.TileMode.CLAMP
            )
        }.apply {
            canvas.drawOval(outerRect, this)
        }
    }

 }

package ai.dorletro.mimi.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * The assistant's round button. A core disc in primary fading to secondary sits on a quaternary
 * base; while state is not 0 (the assistant is busy) a tertiary halo around the core grows with the
 * voice volume (0..1).
 */
class MimiAssistantView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val corePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val haloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    private var primary = Color.GREEN
    private var secondary = Color.BLUE
    private var tertiary = Color.CYAN
    private var quaternary = Color.DKGRAY

    /** Level last sent by Dart; 0 is idle. */
    var state = 0
        private set

    /** Voice volume last sent by Dart, clamped to 0..1. */
    var volume = 0f
        private set

    fun setColors(primary: Int, secondary: Int, tertiary: Int, quaternary: Int) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
        corePaint.shader = null
        invalidate()
    }

    fun setState(state: Int) {
        this.state = state
        invalidate()
    }

    fun setVolume(volume: Float) {
        this.volume = volume.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        corePaint.shader = null
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(cx, cy)
        if (radius <= 0f) return
        val core = radius * 0.6f
        if (corePaint.shader == null) {
            corePaint.shader = RadialGradient(cx, cy, core, primary, secondary, Shader.TileMode.CLAMP)
        }
        basePaint.color = quaternary
        canvas.drawCircle(cx, cy, radius, basePaint)
        if (state != 0) {
            val halo = (radius - core) * (0.3f + 0.7f * volume)
            haloPaint.color = tertiary
            haloPaint.strokeWidth = halo
            canvas.drawCircle(cx, cy, core + halo / 2f, haloPaint)
        }
        canvas.drawCircle(cx, cy, core, corePaint)
    }
}

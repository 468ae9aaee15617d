package hud

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import vn.dorletro.live.DisplayScale
import vn.dorletro.live.R

/**
 * The current-speed box of the HUD layouts: the speed with its unit, on a blue background that
 * turns red while the speed is over the limit.
 */
class CurrentSpeedView(val view: View) {
    private val speedTextView: TextView = view.findViewById(R.id.current_speed_textview)
    private val unitTextView: TextView = view.findViewById(R.id.unit_textView)

    /** No speed known yet: "--" on the normal background. */
    fun reset() {
        speedTextView.text = "--"
        setHighlight(false)
    }

    fun setSpeed(speed: Int) {
        speedTextView.text = speed.toString()
    }

    fun setHighlight(highlight: Boolean) {
        view.setBackgroundResource(if (highlight) R.drawable.aa_round_corner_red_shape else R.drawable.aa_round_corner_blue_shape)
    }

    fun applyLargeStyle() = applySize(52.0, 22f)

    fun applySmallStyle() = applySize(40.0, 16f)

    fun applyDimensions() = applySize(48.0, 20f)

    private fun applySize(size: Double, textSize: Float) {
        val params = view.layoutParams
        params.width = DisplayScale.toHorizontalPixels(size)
        params.height = DisplayScale.toHorizontalPixels(size)
        view.layoutParams = params
        speedTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayScale.horizontalScale.toFloat() * textSize)
        unitTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayScale.horizontalScale.toFloat() * 9f)
    }
}

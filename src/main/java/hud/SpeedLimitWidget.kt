package hud

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import vn.dorletro.live.DisplayScale
import vn.dorletro.live.R

/**
 * Ring color used by both the small and the large style.
 */
private const val OVERSPEED_COLOR = "#F63B2F"

/**
 * Managed View cho widget tốc độ giới hạn.
 * Tự quản lý text, layout params, drawable của các subview.
 */
class SpeedLimitWidget(private val containerView: View) {

    val rootView: View
        get() = containerView

    private val speedLimitTextView: TextView
    private val backgroundView: View

    private var speedLimit: Int = 0

    init {
        speedLimitTextView = containerView.findViewById(R.id.speed_limit_widget_text_view)
        backgroundView = containerView.findViewById(R.id.speed_limit_bgview)
    }

    /**
     * Áp dụng style nhỏ.
     */
    fun applySmallStyle() {
        val params = containerView.layoutParams
        // Small style: 40 units square with a 3.75 unit ring. The large style uses 52 and 4.88.
        params.width = DisplayScale.formatter.toHorizontalPixels(40.0)
        params.height = DisplayScale.formatter.toHorizontalPixels(40.0)
        containerView.layoutParams = params
        speedLimitTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            DisplayScale.horizontalScale.toFloat() * 16f
        )
        // The background must be a GradientDrawable, or this cast throws.
        val drawable = backgroundView.background as GradientDrawable
        // mutate() gives this view its own drawable state, so the stroke change does not reach
        // other views that share the same resource.
        drawable.mutate()
        drawable.setStroke(
            DisplayScale.formatter.toHorizontalPixels(3.75),
            Color.parseColor(OVERSPEED_COLOR)
        )
        backgroundView.background = drawable
    }

    /**
     * Áp dụng style lớn.
     */
    fun applyLargeStyle() {
        val params = containerView.layoutParams
        params.width = DisplayScale.formatter.toHorizontalPixels(52.0)
        params.height = DisplayScale.formatter.toHorizontalPixels(52.0)
        containerView.layoutParams = params
        speedLimitTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            DisplayScale.horizontalScale.toFloat() * 20f
        )
        val drawable = backgroundView.background as GradientDrawable
        drawable.mutate()
        drawable.setStroke(
            DisplayScale.formatter.toHorizontalPixels(4.88),
            Color.parseColor(OVERSPEED_COLOR)
        )
        backgroundView.background = drawable
    }

    /**
     * Cập nhật text dựa trên currentDisplay index khi speedLimit == 0.
     * Khi speedLimit khác 0 thì giá trị tốc độ đã được cập nhật qua [update].
     *
     * 0 = "--"
     * 1 = "!"
     * 2 = speed limit value
     * 3 = "!"
     */
    fun updateDisplay(index: Int) {
        // The placeholder cycle runs only while no limit is known. Once update sets a nonzero
        // value, index changes leave that number on screen.
        if (speedLimit != 0) return
        val text = when (index) {
            0 -> "--"
            2 -> speedLimit.toString()
            1, 3 -> "!"
            else -> return
        }
        speedLimitTextView.text = text
    }

    /**
     * Cập nhật giá trị tốc độ giới hạn vào widget.
     */
    fun update(speedLimit: Int) {
        // Setting 0 makes updateDisplay drive the text again.
        this.speedLimit = speedLimit
        speedLimitTextView.text = speedLimit.toString()
    }

    fun resetTextSize() {
        // The textSize setter uses SP units with no display scaling, unlike the DIP sizes set by
        // the style methods.
        speedLimitTextView.textSize = 20f
    }
}

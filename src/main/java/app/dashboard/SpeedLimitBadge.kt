/*
 * Builds a speed-limit sign in code: an intToPx(44) square rounded frame with a red background and
 * padding, holding a white centred box that holds the value text. setSpeedLimit chooses
 * visibility, text and one of two colour schemes. applySize rescales the frame for the lane panel.
 * The views are created in property order, so the init block that nests them must stay after the
 * three properties.
 */
package app.dashboard

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.car.overlay.DensityHelper
import app.car.overlay.intToPx
import vn.dorletro.live.R

class SpeedLimitBadge(context: Context) {
    val rootLayout: FrameLayout = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(intToPx(44), intToPx(44))
        elevation = intToPx(3).toFloat()
        setBackgroundResource(R.drawable.aa_round_corner_red_shape)
        setPadding(intToPx(4), intToPx(4), intToPx(4), intToPx(4))
    }

    val whiteBox: LinearLayout = LinearLayout(context).apply {
        id = R.id.aa_vm_speed_limit_bg_white_box
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        setBackgroundResource(R.drawable.aa_round_corner_white_shape)
        gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
    }
    private val speedLimitTextView: TextView = TextView(context).apply {
        id = R.id.aa_vm_speed_limit_text_view
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        setTextColor(Color.parseColor("#FF080D16"))
        typeface = ResourcesCompat.getFont(context, R.font.inter_extra_bold)
        includeFontPadding = false
        // Placeholder shown until setSpeedLimit receives a value; a value of 0 brings it back.
        text = "--"
    }

    init {
        whiteBox.addView(speedLimitTextView)
        rootLayout.addView(whiteBox)
    }

    /**
     * @param speedLimit null or -1: hide badge; 0: show '--'; >0: show value;
     * negative value: show abs(value)
     */
    fun setSpeedLimit(speedLimit: Int?) {
        if (speedLimit == null || speedLimit == -1) {
            rootLayout.visibility = View.GONE
        } else if (speedLimit == 0) {
            // This branch leaves the backgrounds and text colour as the previous call set them.
            rootLayout.visibility = View.VISIBLE
            speedLimitTextView.text = "--"
        } else {
            var actualSpeed: Int = speedLimit
            if (speedLimit > 0) {
                rootLayout.setBackgroundResource(R.drawable.aa_round_corner_red_shape)
                whiteBox.setBackgroundResource(R.drawable.aa_round_corner_white_shape)
                speedLimitTextView.setTextColor(Color.parseColor("#FF080D16"))
            } else {
                // Negative values use the disabled shapes and colour and show the magnitude, so
                // -60 displays 60.
                rootLayout.setBackgroundResource(R.drawable.aa_round_corner_border_disable_speed_limit_shape)
                whiteBox.setBackgroundResource(R.drawable.aa_round_corner_disable_speed_limit_shape)
                speedLimitTextView.setTextColor(Color.parseColor("#FF29292e"))
                actualSpeed *= -1
            }
            rootLayout.visibility = View.VISIBLE
            speedLimitTextView.text = actualSpeed.toString()
        }
    }

    fun applySize(size: Int) {
        // Example: size 24 gives a scale of about 0.545 and a padding of (4 * 0.545).toInt() = 2.
        val scale = size.toFloat() / 44f
        
        // Mutates and reassigns the existing params object rather than creating a new one, so its
        // FrameLayout.LayoutParams type and any margins already set survive.
        rootLayout.layoutParams = rootLayout.layoutParams.apply {
            height = (44 * scale).toInt()
            width = (44 * scale).toInt()
        }
        rootLayout.setPadding((4 * scale).toInt(), (4 * scale).toInt(), (4 * scale).toInt(), (4 * scale).toInt())
        
        // The text size argument is a fixed 8 whatever size is passed.
        DensityHelper.setScaledTextSize(speedLimitTextView, 8f, "speed_limit_view")
    }
}

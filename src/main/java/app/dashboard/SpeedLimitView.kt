package app.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.car.overlay.DensityHelper
import vn.dorletro.live.R

/**
 * Shows a speed limit in a square box sized from a target pixel width. Visibility and text follow
 * the same null, -1, 0 rules as the compact view. resize derives a factor against a reference of
 * 44, sets the size and padding, and sets text size from parentHeight times the given speedScale.
 */
class SpeedLimitView(val rootView: View) {
    private val speedLimitTextView: TextView = rootView.findViewById(R.id.aa_vm_speed_limit_text_view)
    private val speedLimitBackgroundImageView: View = rootView.findViewById(R.id.aa_vm_speed_limit_bg_white_box)

    // Last scale passed to resize(), applied to the text size.
    private var speedScale = 1f

    fun updateSpeedLimit(speedLimitKmh: Int?) {
        // Null and -1 hide the view, while 0 below shows a placeholder.
        if (speedLimitKmh == null || speedLimitKmh == -1) {
            rootView.visibility = View.GONE
        } else {
            if (speedLimitKmh == 0){
                rootView.visibility = View.VISIBLE
                val speedLimitDisplay = "--"
                speedLimitTextView.text = speedLimitDisplay
            }
            else {
                rootView.visibility = View.VISIBLE // Hiện view nếu có tín hiệu cấm
                val speedLimitDisplay = speedLimitKmh.toString()
                speedLimitTextView.text = speedLimitDisplay
            }
        }
    }

    fun resize(widthPx: Int, speedScale: Float, parentHeight: Float) {
        // Stored before use. The text size passed below is parentHeight times this value, so 20
        // and 0.5 give 10.0.
        this.speedScale = speedScale
        // With widthPx 88 the factor is 2.0, so the box becomes 88 by 88 with padding 8. Height
        // also uses this factor, which keeps the box square whatever parentHeight is.
        val scaleFactor = widthPx.toFloat() / 44.0f
        val speedLimitLayoutParams: ViewGroup.LayoutParams = rootView.layoutParams
        speedLimitLayoutParams.height = (44 * scaleFactor).toInt()
        speedLimitLayoutParams.width = (44 * scaleFactor).toInt()
        rootView.layoutParams = speedLimitLayoutParams
        val padding = (4 * scaleFactor).toInt()
        rootView.setPadding(padding, padding, padding, padding)

        // Update text size.
        DensityHelper.setScaledTextSize(speedLimitTextView, (parentHeight * this.speedScale).toDouble(), "speed_limit_view")
    }
}

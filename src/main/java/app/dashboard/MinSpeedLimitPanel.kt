package app.dashboard

import android.view.View
import android.widget.TextView
import app.car.overlay.DensityHelper
import vn.dorletro.live.R

/** The minimum speed limit badge beside the speed limit (SpeedInfoView, SpeedLimitPanel). */
class MinSpeedLimitPanel(private val rootView: View) {
    private val minSpeedLimitTextView: TextView = rootView.findViewById(R.id.aa_vm_min_speed_limit_text_view)

    /** Null, 0 or less hides the badge; otherwise the number is shown. */
    fun setMinSpeedLimit(minSpeedLimit: Int?) {
        if (minSpeedLimit == null || minSpeedLimit <= 0) {
            rootView.visibility = View.GONE
        } else {
            rootView.visibility = View.VISIBLE
            minSpeedLimitTextView.text = minSpeedLimit.toString()
        }
    }

    /** A square of sizePx, its text textSize scaled by scale. */
    fun resize(sizePx: Int, textSize: Double, scale: Double) {
        rootView.layoutParams?.let {
            it.width = sizePx
            it.height = sizePx
            rootView.layoutParams = it
        }
        DensityHelper.setScaledTextSize(minSpeedLimitTextView, textSize * scale, "min_speed_limit_view")
    }
}

/*
 * Shows a speed limit in a square box and sizes that box. updateSpeedLimit hides the box for null
 * or -1, shows a placeholder for 0 and shows the number otherwise. resize sets box size and
 * padding from baseScale and text size from speedScale, so the two scale independently and resize
 * can be called apart from updates.
 */
package app.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.car.overlay.DensityHelper
import app.car.overlay.floatToPx
import app.car.overlay.intToPx
import vn.dorletro.live.R

class SpeedLimitCompactView(private val rootView: View) {
    private val speedLimitTextView: TextView = rootView.findViewById(R.id.aa_vm_speed_limit_text_view)
    private val speedLimitBackgroundImageView: View = rootView.findViewById(R.id.aa_vm_speed_limit_bg_white_box)

    fun updateSpeedLimit(speedLimitKmh: Int?) {
        // Null and -1 both mean nothing to show, so the whole root view is collapsed rather than
        // blanked.
        if (speedLimitKmh == null || speedLimitKmh == -1) {
            rootView.visibility = View.GONE
        } else {
            // Zero keeps the box visible with a placeholder in place of a number.
            if (speedLimitKmh == 0){
                rootView.visibility = View.VISIBLE
                val speedLimitDisplay = "--"
                speedLimitTextView.text = speedLimitDisplay
            }
            else {
                rootView.visibility = View.VISIBLE
                val speedLimitDisplay = speedLimitKmh.toString()
                speedLimitTextView.text = speedLimitDisplay
            }
        }
    }

    fun resize(speedScale: Double, baseScale: Double) {
        // Box size: 72 dp
        val size72Px = floatToPx(72.0f)
        // Scale with base system scale
        val targetSizePx = (size72Px * baseScale).toInt()
        
        // The layout params are changed and then reassigned so the view asks for a new layout.
        val layoutParams: ViewGroup.LayoutParams = rootView.layoutParams
        layoutParams.height = targetSizePx
        layoutParams.width = targetSizePx
        rootView.layoutParams = layoutParams
        
        // Padding of 7 dp, scaled with the base system scale
        val paddingScaled = (intToPx(7) * baseScale).toInt()
        rootView.setPadding(paddingScaled, paddingScaled, paddingScaled, paddingScaled)

        // Font size set directly by speedScale
        DensityHelper.setScaledTextSize(speedLimitTextView, speedScale, "speed_limit_view")
    }
}

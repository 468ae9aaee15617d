/*
 * Shows the current speed and its unit in a square view whose size, padding and text sizes scale
 * with the values passed to resize.
 */
package app.dashboard

import android.view.View
import android.widget.TextView
import app.car.overlay.DensityHelper
import vn.dorletro.live.R

class SpeedPanel(val rootView: View) {

    private lateinit var currentSpeedTextView: TextView

    private lateinit var currentSpeedUnitTextView: TextView

    init {
        this.currentSpeedTextView =
            rootView.findViewById( R.id.aa_vm_current_speed_text_view)

        this.currentSpeedUnitTextView =
            rootView.findViewById(R.id.aa_vm_current_speed_unit_text_view)

    }

    fun setSpeed(speed: Int?) {
        // A null speed is shown as 0.
        if (speed != null) this.currentSpeedTextView.text = "$speed"
        else this.currentSpeedTextView.text = "0"
    }

    fun resize(base: Float, text: Float, size_ratio: Float) {
        // Sizes scale from a reference base of 70: base 70 gives a 72 px square with 2 px padding,
        // and base 140 a 144 px square.
        val adjusted_ratio = base / 70f

        val params = this.rootView.layoutParams

        params.height = (72 * adjusted_ratio).toInt()
        params.width = params.height

        this.rootView.layoutParams = params

        val default_padding = (2 * adjusted_ratio).toInt()

        this.rootView.setPadding(
            default_padding,
            default_padding,
            default_padding,
            default_padding
        )

        // The unit text is 10/24 of the speed text, e.g. 10 for text 24, and both sizes are
        // multiplied by size_ratio.
        val small_text = 10 * text / 24.0

        with(DensityHelper) {
            setScaledTextSize(this@SpeedPanel.currentSpeedTextView, (text * size_ratio).toDouble(), "current_speed_view")
            setScaledTextSize(this@SpeedPanel.currentSpeedUnitTextView, small_text * size_ratio, "current_speed_view")
        }
    }
}

/*
 * Shows one tire's pressure in a small circular cell. resize fixes the cell at a scaled 40 and the
 * text at 14 through DensityHelper. bindState shows the pressure text, turns it the alert color
 * when any of three error flags is set, and shows a placeholder in a neutral color when there is
 * no data.
 */
package app.dashboard

import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.car.model.CPTireInfoV2
import app.car.overlay.DensityHelper
import vn.dorletro.live.R

class TireSmallView(private val rootView: View) {
    val tirePressureTextView: TextView = rootView.findViewById(R.id.aa_vm_tire_info_tpms_pressure_small)

    fun resize() {
        val layoutParams = rootView.layoutParams
        val size = DensityHelper.scaledPx(40.0, null)
        layoutParams.width = size  // Size in dp for circular view
        layoutParams.height = size  // Size in dp for circular view
        rootView.layoutParams = layoutParams

        // Update text sizes
        DensityHelper.setScaledTextSize(tirePressureTextView, 14.0, null)
    }

    fun bindState(info: CPTireInfoV2?) {
        if (info != null) {
            // Both branches clear the background, so this cell shows errors only through text
            // color and never with a fill.
            rootView.setBackgroundColor(Color.TRANSPARENT)
            // Any one flag colors the pressure text, even when only the temperature or the third
            // flag is at fault.
            if (info.tirePressureError ||
                info.temperatureError ||
                info.volError
            ) {
                tirePressureTextView.setTextColor(Color.parseColor("#FF6B6D"))
            } else {
                tirePressureTextView.setTextColor(Color.parseColor("#565D6A"))
            }
            tirePressureTextView.text = info.pressure
        } else {
            // No data resets the color as well as the text, so an earlier alert color does not
            // stay.
            rootView.setBackgroundColor(Color.TRANSPARENT)
            tirePressureTextView.text = "--"
            tirePressureTextView.setTextColor(Color.parseColor("#565D6A"))
        }
    }
}

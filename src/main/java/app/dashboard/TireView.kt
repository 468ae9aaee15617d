/*
 * Shows one tire's pressure, unit, temperature and battery icon in a circular cell and sizes that
 * cell. resize sets the cell to a scaled 56, the battery icon to 12 and the text sizes through
 * DensityHelper. bindState links each error flag to its own element: any flag fills the
 * background, a pressure error colors pressure and unit, a temperature error colors the
 * temperature, and the third flag swaps the battery icon. Both branches set every color and the
 * icon, so earlier colors and icons do not carry over.
 */
package app.dashboard

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.car.model.CPTireInfoV2
import app.car.overlay.DensityHelper
import vn.dorletro.live.R

class TireView(private val rootView: View) {
    val tirePressureTextView: TextView = rootView.findViewById(R.id.aa_vm_tire_info_tpms_pressure)
    val tirePressureUnitTextView: TextView =
        rootView.findViewById(R.id.aa_vm_tire_info_tpms_unit)
    val tireTemperatureTextView: TextView =
        rootView.findViewById(R.id.aa_vm_tire_info_tpms_temperature)
    val batteryImageView: ImageView = rootView.findViewById(R.id.aa_vm_tire_info_tpms_battery)

    fun resize() {
        val layoutParams = rootView.layoutParams
        val size = DensityHelper.scaledPx(56.0, null)
        layoutParams.width = size // Size in dp for circular view
        layoutParams.height = size // Size in dp for circular view
        rootView.layoutParams = layoutParams

        // The battery icon is sized on its own, since its size does not follow the cell size.
        val batteryLayoutParams = batteryImageView.layoutParams
        val batterySize = DensityHelper.scaledPx(12.0, null)
        batteryLayoutParams.width = batterySize
        batteryLayoutParams.height = batterySize
        batteryImageView.layoutParams = batteryLayoutParams

        // Update text sizes
        DensityHelper.setScaledTextSize(tirePressureTextView, 16.0, null)
        DensityHelper.setScaledTextSize(tirePressureUnitTextView, 12.0, null)
        DensityHelper.setScaledTextSize(tireTemperatureTextView, 12.0, null);
    }

    fun bindState(info: CPTireInfoV2?) {
        if (info != null) {
            val colorFilledErrorCar: Int = Color.parseColor("#CCffd9d7")
            // The background reacts to any flag, while the checks below color only the matching
            // element. With temperatureError alone the cell is filled and the temperature is in
            // the alert color, but the pressure stays neutral.
            if (
                info.tirePressureError ||
                info.temperatureError ||
                info.volError
            ) {
                rootView.setBackgroundColor(colorFilledErrorCar)
            } else{
                rootView.setBackgroundColor(Color.TRANSPARENT)
            }
            if (info.tirePressureError) {
                tirePressureTextView.setTextColor(Color.parseColor("#FF6B6D"))
                tirePressureUnitTextView.setTextColor(Color.parseColor("#FF6B6D"))
            } else {
                tirePressureTextView.setTextColor(Color.parseColor("#565D6A"))
                tirePressureUnitTextView.setTextColor(Color.parseColor("#565D6A"))
            }
            if (info.temperatureError) {
                tireTemperatureTextView.setTextColor(Color.parseColor("#FF6B6D"))
            } else {
                tireTemperatureTextView.setTextColor(Color.parseColor("#565D6A"))
            }
            // The third flag changes only the battery icon and never a text color.
            if (info.volError) {
                batteryImageView.setImageResource(R.drawable.aa_battery_empty)
            } else {
                batteryImageView.setImageResource(R.drawable.aa_battery_full)
            }
            // Text is shown exactly as CPTireInfoV2 provides it, with no formatting here.
            tirePressureTextView.text = info.pressure
            tirePressureUnitTextView.text = info.pressureUnit
            tireTemperatureTextView.text = info.temperature
        } else {
            // No data gives neutral colors, the full battery icon and placeholders for pressure
            // and temperature, where the temperature placeholder keeps its unit suffix.
            rootView.setBackgroundColor(Color.TRANSPARENT)
            tirePressureTextView.text = "--"
            tirePressureTextView.setTextColor(Color.parseColor("#565D6A"))
            tirePressureUnitTextView.setTextColor(Color.parseColor("#565D6A"))
            tireTemperatureTextView.text = "--\u00baC"
            tireTemperatureTextView.setTextColor(Color.parseColor("#565D6A"))
            batteryImageView.setImageResource(R.drawable.aa_battery_full)
        }
    }
}

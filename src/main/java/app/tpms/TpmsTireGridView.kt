/*
 * Binds tire-pressure monitor readings into a four-tire grid, plus a GPS signal icon. Each tire is
 * a sub-layout holding pressure, unit, temperature and battery views. layoutFloating sizes the
 * containers for compact floating mode and calls styleTire on each tire to scale its text and
 * battery icon. bindAll then passes a list of TireInfo through bindTire, which writes the values
 * and switches colors on warning flags. The visibility setters and setGpsSignal adjust the same
 * views independently, and show/hide toggle the whole root.
 */
package app.tpms

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale
import model.GpsSignal
import model.TireInfo
import vn.dorletro.live.DisplayScale
import vn.dorletro.live.R

/**
 * Compact-mode height and width, in the units toVerticalPixels takes. Both the tire layout and the
 * message layout use them, so the two get the same size.
 */
const val HEIGHT_MINI_MS = 167.0
const val WIDTH_MINI_MS = 190.0

class TpmsTireGridView(private val context: Context, private val rootView: View) {
    private val tireLfView = rootView.findViewById<View>(R.id.tpms_tire_lf)
    private val tireRfView = rootView.findViewById<View>(R.id.tpms_tire_rf)
    private val tireLrView = rootView.findViewById<View>(R.id.tpms_tire_lr)
    private val tireRrView = rootView.findViewById<View>(R.id.tpms_tire_rr)
    private val gpsSignalImageView: ImageView = rootView.findViewById(R.id.gps_signal_image)

    fun layoutFloating() {
        val floatingRLayout = rootView.findViewById<View>(R.id.tpms_floating_r_layout)
        val floatingVmlIcon = rootView.findViewById<View>(R.id.tpms_floating_vml_icon)

        DisplayScale.formatter.apply {
            // The cast needs the layout's parent to be a LinearLayout; params from any other
            // parent make it throw ClassCastException.
            val llm = floatingRLayout.layoutParams as LinearLayout.LayoutParams
            llm.height = toVerticalPixels(HEIGHT_MINI_MS).toInt()
            llm.width = toVerticalPixels(WIDTH_MINI_MS).toInt()
            floatingRLayout.layoutParams = llm
            floatingVmlIcon.layoutParams.width = toVerticalPixels(40.0).toInt()
            floatingVmlIcon.layoutParams.height = toVerticalPixels(40.0).toInt()
        }

        styleTire(tireLfView)
        styleTire(tireRfView)
        styleTire(tireLrView)
        styleTire(tireRrView)

        val floatingMessageLayout = rootView.findViewById<View>(R.id.floating_tpms_message)

        DisplayScale.formatter.apply {
            val llm = floatingMessageLayout.layoutParams as LinearLayout.LayoutParams
            llm.height = toVerticalPixels(HEIGHT_MINI_MS).toInt()
            llm.width = toVerticalPixels(WIDTH_MINI_MS).toInt()
            floatingMessageLayout.layoutParams = llm
        }
    }

    fun hide() {
        rootView.visibility = View.GONE
    }

    fun show() {
        rootView.visibility = View.VISIBLE
    }

    /**
     * Each tire sub-layout has its own tpms_battery view, so the lookup runs on every tire rather
     * than on the root, which would only find the first match.
     */
    fun setBatteryVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        tireLfView.findViewById<View>(R.id.tpms_battery).visibility = visibility
        tireRfView.findViewById<View>(R.id.tpms_battery).visibility = visibility
        tireLrView.findViewById<View>(R.id.tpms_battery).visibility = visibility
        tireRrView.findViewById<View>(R.id.tpms_battery).visibility = visibility
    }

    fun setTemperatureVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        tireLfView.findViewById<View>(R.id.tpms_temperature).visibility = visibility
        tireRfView.findViewById<View>(R.id.tpms_temperature).visibility = visibility
        tireLrView.findViewById<View>(R.id.tpms_temperature).visibility = visibility
        tireRrView.findViewById<View>(R.id.tpms_temperature).visibility = visibility
    }

    fun setGpsSignal(signal: GpsSignal) {
        gpsSignalImageView.setImageResource(
            when (signal) {
                GpsSignal.STRONG -> R.drawable.gps_strong
                GpsSignal.NORMAL -> R.drawable.gps_normal
                GpsSignal.WEAK -> R.drawable.gps_weak
                else -> R.drawable.gps_loss
            }
        )
    }

    fun bindTire(tireView: View, tireInfo: TireInfo) {
        val tpmsPressure = tireView.findViewById<TextView>(R.id.tpms_pressure)
        val tpmsPressureUnit = tireView.findViewById<TextView>(R.id.tpms_unit)
        // Null pressure throws and a negative value shows tpms_none. Otherwise the value is
        // divided by 100 and shown with one decimal, so 180.0 shows 1.8. The unit text below takes
        // the same color as the pressure.
        tpmsPressure.text = if (tireInfo.pressure!! >= 0) {
            val pressure = String.format(Locale.ENGLISH, "%.1f", tireInfo.pressure / 100)
            context.getString(R.string.tpms_pressure, pressure)
        } else {
            context.getString(R.string.tpms_none)
        }

        if (tireInfo.isPressureWarning) {
            tpmsPressure.setTextColor(context.getColor(R.color.tpms_error))
            tpmsPressureUnit.setTextColor(context.getColor(R.color.tpms_error))
        } else {
            tpmsPressure.setTextColor(Color.WHITE)
            tpmsPressureUnit.setTextColor(Color.WHITE)
        }

        val tpmsTemperature = tireView.findViewById<TextView>(R.id.tpms_temperature)
        // Temperature is passed unscaled, with a fixed "C", to the tpms_temperature format. A
        // negative reading is treated as missing, so temperatures below zero display as tpms_none.
        tpmsTemperature.text = if (tireInfo.temperature!! >= 0) {
            context.getString(R.string.tpms_temperature, tireInfo.temperature, "C")
        } else {
            context.getString(R.string.tpms_none)
        }
        if (tireInfo.isTemperatureWarning) {
            tpmsTemperature.setTextColor(context.getColor(R.color.tpms_error))
        } else {
            tpmsTemperature.setTextColor(Color.WHITE)
        }

        val tpmsBattery = tireView.findViewById<ImageView>(R.id.tpms_battery)
        // Battery state has only two icons: anything not OK shows the empty one.
        tpmsBattery.setImageResource(if (tireInfo.isBatteryOk) R.drawable.battery_full else R.drawable.battery_empty)
    }

    fun styleTire(tireView: View) {
        val tpmsPressure = tireView.findViewById<TextView>(R.id.tpms_pressure)
        val tpmsPressureUnit = tireView.findViewById<TextView>(R.id.tpms_unit)
        val tpmsTemperature = tireView.findViewById<TextView>(R.id.tpms_temperature)
        val tpmsBattery = tireView.findViewById<ImageView>(R.id.tpms_battery)

        DisplayScale.formatter.apply {
            tpmsPressure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, toVerticalFloat(22.0))
            tpmsPressureUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, toVerticalFloat(12.0))
            tpmsTemperature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, toVerticalFloat(12.0))
            // The battery icon must sit directly in a GridLayout, or this cast throws.
            val glp = tpmsBattery.layoutParams as GridLayout.LayoutParams
            glp.height = toVerticalPixels(18.0).toInt()
            glp.width = toVerticalPixels(18.0).toInt()
            tpmsBattery.layoutParams = glp
        }
    }

    fun bindAll(tires: List<TireInfo>) {
        // Destructuring works by position: fewer than four tires throws, extras are ignored, and
        // the order must be LF, RF, LR, RR.
        val (tireLf, tireRf, tireLr, tireRr) = tires
        bindTire(tireLfView, tireLf)
        bindTire(tireRfView, tireRf)
        bindTire(tireLrView, tireLr)
        bindTire(tireRrView, tireRr)
    }
}

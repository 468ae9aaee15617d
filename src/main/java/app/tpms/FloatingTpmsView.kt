/*
 * Drives a compact floating overlay that shows one pressure reading per tire in four text views,
 * which are looked up once from the supplied layout. resizeViews scales the circle, the inner
 * layout, the icon and the text through DisplayScale.formatter. updateTires feeds a tire list, in
 * left-front, right-front, left-rear, right-rear order, into showTirePressure, which sets each
 * view's text and warning color. show and hide switch the whole overlay between VISIBLE and GONE.
 */
package app.tpms

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import java.util.Locale
import model.TireInfo
import vn.dorletro.live.DisplayScale
import vn.dorletro.live.R

class FloatingTpmsView(private val context: Context, private val view: View) {
    private val tireLfView: TextView = view.findViewById(R.id.c_tpms_floating_pressure_lf)
    private val tireRfView: TextView = view.findViewById(R.id.c_tpms_floating_pressure_rf)
    private val tireLrView: TextView = view.findViewById(R.id.c_tpms_floating_pressure_lr)
    private val tireRrView: TextView = view.findViewById(R.id.c_tpms_floating_pressure_rr)

    /**
     * Every size goes through toVerticalPixels, so the circle (100), inner layout (90) and icon
     * (20) keep the same ratios at any display scale.
     */
    fun resizeViews() {
        val tpmsFloatingWidgetCircle = view.findViewById<View>(R.id.tpms_floating_widget_circle)
        val tpmsFloatingWidgetLayout = view.findViewById<View>(R.id.c_tpms_floating_g_layout)
        val tpmsFloatingVmlIcon = view.findViewById<View>(R.id.c_tpms_floating_vml_icon)

        DisplayScale.formatter.apply {
            val circleParams = tpmsFloatingWidgetCircle.layoutParams
            circleParams.height = toVerticalPixels(100.0).toInt()
            circleParams.width = toVerticalPixels(100.0).toInt()
            tpmsFloatingWidgetCircle.layoutParams = circleParams
            val widgetLayoutParams = tpmsFloatingWidgetLayout.layoutParams
            widgetLayoutParams.height = toVerticalPixels(90.0).toInt()
            widgetLayoutParams.width = toVerticalPixels(90.0).toInt()
            tpmsFloatingWidgetLayout.layoutParams = widgetLayoutParams
            tpmsFloatingVmlIcon.layoutParams.height = toVerticalPixels(20.0).toInt()
            tpmsFloatingVmlIcon.layoutParams.width = toVerticalPixels(20.0).toInt()
        }

        setTireTextSize(tireLfView)
        setTireTextSize(tireRfView)
        setTireTextSize(tireLrView)
        setTireTextSize(tireRrView)
    }

    fun hide() {
        view.visibility = View.GONE
    }

    fun show() {
        view.visibility = View.VISIBLE
    }

    fun showTirePressure(tireView: TextView, tireInfo: TireInfo) {
        // The !! throws if pressure is null, and any negative value shows tpms_none. A valid
        // reading is divided by 100 and printed with one decimal in the English locale, so 250.0
        // displays as 2.5 whatever the device locale.
        tireView.text = if (tireInfo.pressure!! >= 0) {
            val pressure = String.format(Locale.ENGLISH, "%.1f", tireInfo.pressure / 100)
            context.getString(R.string.tpms_pressure, pressure)
        } else {
            context.getString(R.string.tpms_none)
        }
        tireView.setTextColor(if (tireInfo.isPressureWarning) context.getColor(R.color.tpms_error) else Color.WHITE)
    }

    fun setTireTextSize(tireView: TextView) {
        tireView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayScale.formatter.toVerticalFloat(12.0))
    }

    /**
     * Destructuring reads the first four elements by position: a shorter list throws, and extra
     * elements are ignored.
     */
    fun updateTires(tires: List<TireInfo>) {
        val (tireLf, tireRf, tireLr, tireRr) = tires
        showTirePressure(tireLfView, tireLf)
        showTirePressure(tireRfView, tireRf)
        showTirePressure(tireLrView, tireLr)
        showTirePressure(tireRrView, tireRr)
    }
}

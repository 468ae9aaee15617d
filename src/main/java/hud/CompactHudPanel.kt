/*
 * Drives a compact heads-up view by wrapping the child widgets found by id inside the given view.
 * It forwards current speed, speed limit, GPS level and alert highlight updates to those widgets.
 * applyStyle sizes them for the display through DisplayScale. A tap on the speed-limit widget is
 * routed to the delegate's onClose, which does nothing until setDelegate has been called. Null
 * speed and limit values are ignored, so the last shown value stays on screen.
 */
package hud

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import model.GpsSignal
import vn.dorletro.live.DisplayScale
import vn.dorletro.live.R

class CompactHudPanel(context: Context, private val view: View) : HudBehavior {

    private val vmlLogo: ImageView = view.findViewById(R.id.vml_logo)
    private val currentSpeedView = CurrentSpeedView(view.findViewById(R.id.js_current_speed_widget))
    /**
     * resetTextSize runs once at construction, before any later applyLargeStyle call. The click
     * listener is attached to the speed-limit widget's root view, not to vmlLogo, and it leads to
     * onLogoClicked.
     */
    private val speedLimitView = SpeedLimitWidget(view.findViewById<View>(R.id.js_speed_limit_widget)).apply {
        resetTextSize()
        rootView.setOnClickListener { this@CompactHudPanel.onLogoClicked() }
    }
    private val gpsSignalImageView: ImageView = view.findViewById(R.id.gps_signal_image)

    private var delegate: HudDelegate? = null

    override fun getViews(): List<View> = listOf(view)

    fun show() { view.visibility = View.VISIBLE }
    fun hide() { view.visibility = View.GONE }

    fun setDelegate(delegate: HudDelegate) { this.delegate = delegate }

    /**
     * A null speed is skipped rather than cleared, so the widget keeps whatever it showed before.
     */
    fun setCurrentSpeed(value: Int?) {
        if (value != null) currentSpeedView.setSpeed(value)
    }

    fun setCurrentSpeedOverLimit(isOver: Boolean) {
        currentSpeedView.setHighlight(isOver)
    }

    /**
     * applyStyle puts its stroke on whichever background drawable is current when it runs, so the
     * order of this call and applyStyle decides which background carries the stroke.
     */
    fun setAlertHighlight(enabled: Boolean) {
        view.setBackgroundResource(
            if (enabled) R.drawable.bg_radius_2dp_red
            else R.drawable.bg_radius_2dp
        )
    }

    /**
     * Null is ignored here, while setSpeedLimit takes a non-null value and goes through
     * updateDisplay instead of update.
     */
    fun setSpeedLimitText(value: Int?) {
        if (value != null) speedLimitView.update(value)
    }

    fun setSpeedLimit(value: Int) {
        speedLimitView.updateDisplay(value)
    }

    fun setGpsSignal(signal: GpsSignal) {
        // Signal levels by declaration order: strong, normal, weak; anything else counts as lost
        gpsSignalImageView.setImageResource(
            when (signal.ordinal) {
                0 -> R.drawable.gps_strong
                1 -> R.drawable.gps_normal
                2 -> R.drawable.gps_weak
                else -> R.drawable.gps_loss
            }
        )
    }

    fun applyStyle() {
        val fmt = DisplayScale.formatter
        val outerPad = fmt.toHorizontalPixels(2.0)
        view.setPadding(outerPad, outerPad, outerPad, outerPad)
        // Throws ClassCastException unless the view's background is a GradientDrawable. mutate
        // gives this view its own drawable state, so the stroke change does not reach other views
        // that share the same resource.
        val drawable = view.background as GradientDrawable
        drawable.mutate()
        drawable.setStroke(fmt.toHorizontalPixels(2.0), Color.parseColor("#364258"))
        view.background = drawable

        val padH = fmt.toHorizontalPixels(12.0)
        val logoSize = fmt.toHorizontalPixels(52.0)
        // These casts require the children to sit in a LinearLayout parent. The layout params are
        // reassigned after editing so the new size and margin take effect.
        val logoLp = vmlLogo.layoutParams as LinearLayout.LayoutParams
        logoLp.width = logoSize
        logoLp.height = logoSize
        logoLp.rightMargin = padH
        vmlLogo.layoutParams = logoLp

        currentSpeedView.applyLargeStyle()
        speedLimitView.applyLargeStyle()
        val speedLimitLp = speedLimitView.rootView.layoutParams as LinearLayout.LayoutParams
        speedLimitLp.leftMargin = padH
        speedLimitView.rootView.layoutParams = speedLimitLp

        val gpsSize = fmt.toHorizontalPixels(16.0)
        val gpsLp = gpsSignalImageView.layoutParams as LinearLayout.LayoutParams
        gpsLp.width = gpsSize
        gpsLp.height = gpsSize
        gpsSignalImageView.layoutParams = gpsLp
    }

    /**
     * Does nothing while no delegate has been set.
     */
    private fun onLogoClicked() { delegate?.onClose() }
}

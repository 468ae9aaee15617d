/*
 * Drives the full heads-up panel. Speed, speed limit, GPS and alert highlight updates are
 * forwarded to child widgets, as in the compact panel. It also rebuilds a row of sticky alert
 * images decoded from Base64 and fills up to two upcoming-alert slots. getViews exposes the
 * banner, the background and the sticky-alerts container rather than the root view. Tapping the
 * speed-limit widget calls the delegate's onClose once setDelegate has been called. applyStyle
 * sizes everything through DisplayScale and relies on the background being a GradientDrawable and
 * on LinearLayout parents.
 */
package hud

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import model.GpsSignal
import model.UpcomingAlert
import vn.dorletro.live.DisplayScale
import vn.dorletro.live.R

class HudPanel(private val context: Context, private val rootView: View) : HudBehavior {

    private val bannerView: View = rootView.findViewById(R.id.vml_banner)
    private val bgView: LinearLayout = rootView.findViewById(R.id.h_bg)
    private val currentSpeedView = CurrentSpeedView(rootView.findViewById(R.id.h_current_speed_widget))
    private val separatorView: View = rootView.findViewById(R.id.h_separater)
    /**
     * The click listener is attached to the speed-limit widget's root view, and the outer panel is
     * named explicitly so it reaches this panel's onCloseClicked.
     */
    private val speedLimitView = SpeedLimitWidget(rootView.findViewById<View>(R.id.h_speed_limit_widget)).apply {
        this.rootView.setOnClickListener { this@HudPanel.onCloseClicked() }
    }
    private val upcomingAlertsView: LinearLayout = rootView.findViewById(R.id.h_upcoming_alerts_layout)
    private val upcomingAlertsLeft = AlertSlotView(rootView.findViewById(R.id.h_upcoming_alert_left))
    private val upcomingAlertsRight = AlertSlotView(rootView.findViewById(R.id.h_upcoming_alert_right))
    private val stickyAlertsView: LinearLayout = rootView.findViewById(R.id.h_sticky_alerts_layout)
    private val gpsSignalImageView: ImageView = rootView.findViewById(R.id.gps_signal_image)

    private var delegate: HudDelegate? = null

    override fun getViews(): List<View> = listOf(bannerView, bgView, stickyAlertsView)

    fun show() { rootView.visibility = View.VISIBLE }
    fun hide() { rootView.visibility = View.GONE }

    fun setDelegate(delegate: HudDelegate) { this.delegate = delegate }

    /**
     * A null speed is skipped, so the previous value stays visible.
     */
    fun setCurrentSpeed(value: Int?) {
        if (value != null) currentSpeedView.setSpeed(value)
    }

    fun setCurrentSpeedOverLimit(isOver: Boolean) {
        currentSpeedView.setHighlight(isOver)
    }

    /**
     * This swaps the background drawable, so a stroke and radius set by applyStyle live only on
     * the drawable that was current when applyStyle ran.
     */
    fun setAlertHighlight(enabled: Boolean) {
        bgView.setBackgroundResource(
            if (enabled) R.drawable.bg_radius_16_red else R.drawable.bg_radius_16
        )
    }

    fun setSpeedLimitText(value: Int?) {
        if (value != null) speedLimitView.update(value)
    }

    fun setSpeedLimit(value: Int) {
        speedLimitView.updateDisplay(value)
    }

    fun setGpsSignal(signal: GpsSignal) {
        // Signal levels by declaration order: strong, normal, weak; anything else counts as lost
        gpsSignalImageView.setImageResource(when (signal.ordinal) {
            0 -> R.drawable.gps_strong
            1 -> R.drawable.gps_normal
            2 -> R.drawable.gps_weak
            else -> R.drawable.gps_loss
        })
    }

    /**
     * The container is cleared and rebuilt on every call. An empty list hides it. Otherwise it is
     * shown before decoding, so it stays visible even if every image fails to decode.
     */
    fun setStickyAlerts(alerts: List<StickyAlert>) {
        stickyAlertsView.removeAllViews()
        if (alerts.isEmpty()) {
            stickyAlertsView.visibility = View.GONE
        } else {
            stickyAlertsView.visibility = View.VISIBLE
            alerts.forEach { alert ->
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input. The catch
                    // logs the failure and moves on, so one bad alert does not stop the others.
                    val bytes = Base64.decode(alert.image, Base64.DEFAULT)
                    // decodeByteArray returns null for bytes that are not a readable image. That
                    // alert is then skipped without any log entry.
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options()) ?: return@forEach
                    stickyAlertsView.addView(ImageView(context).apply {
                        // The view is a fixed 48-unit square with 8 units of right and bottom
                        // padding inside it. FIT_XY stretches the bitmap to fill the remaining
                        // area, whatever its aspect ratio.
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .also {
                                it.width = DisplayScale.toHorizontalPixels(48.0)
                                it.height = DisplayScale.toHorizontalPixels(48.0)
                            }
                        scaleType = ImageView.ScaleType.FIT_XY
                        setPadding(0, 0,
                            DisplayScale.toHorizontalPixels(8.0),
                            DisplayScale.toHorizontalPixels(8.0))
                        setImageBitmap(bitmap)
                    })
                } catch (e: Exception) {
                    Log.w("HudPanel", "Could not decode sticky alert image", e)
                }
            }
        }
    }

    /**
     * Only the first two alerts are used. With three alerts, a is the first and b the second, and
     * the third is never shown.
     */
    fun setUpcomingAlerts(alerts: List<UpcomingAlert>) {
        when (alerts.size) {
            // With no alerts, the left slot stays visible showing its placeholder, while the right
            // slot is reset and hidden.
            0 -> {
                upcomingAlertsLeft.resetToPlaceholder()
                upcomingAlertsRight.resetToPlaceholder()
                upcomingAlertsRight.rootView.visibility = View.GONE
            }
            1 -> {
                val a = alerts.first()
                upcomingAlertsLeft.showAlertImage(a.image, a.distance)
                // The same distance is passed to both the image and the speed warning of a slot.
                upcomingAlertsLeft.showSpeedWarning(a.speedLimit, a.distance)
                upcomingAlertsRight.resetToPlaceholder()
                upcomingAlertsRight.rootView.visibility = View.GONE
            }
            else -> {
                val a = alerts.first()
                val b = alerts[1]
                upcomingAlertsLeft.showAlertImage(a.image, a.distance)
                upcomingAlertsLeft.showSpeedWarning(a.speedLimit, a.distance)
                // The right slot is made visible again here because the zero and one cases leave
                // it GONE.
                upcomingAlertsRight.rootView.visibility = View.VISIBLE
                upcomingAlertsRight.showAlertImage(b.image, b.distance)
                upcomingAlertsRight.showSpeedWarning(b.speedLimit, b.distance)
            }
        }
    }

    fun applyStyle() {
        val fmt = DisplayScale.formatter
        bgView.setPadding(
            fmt.toHorizontalPixels(10.0), fmt.toHorizontalPixels(4.0),
            fmt.toHorizontalPixels(10.0), fmt.toHorizontalPixels(4.0)
        )
        // Throws ClassCastException unless the background is a GradientDrawable. mutate keeps the
        // stroke and radius changes from spreading to other users of the same resource.
        val drawable = bgView.background as GradientDrawable
        drawable.mutate()
        drawable.setStroke(fmt.toHorizontalPixels(1.0), Color.parseColor("#364258"))
        drawable.cornerRadius = fmt.toHorizontalPixels(16.0).toFloat()
        bgView.background = drawable

        currentSpeedView.applySmallStyle()
        speedLimitView.applySmallStyle()

        val padH = fmt.toHorizontalPixels(12.0)
        val sepLp = separatorView.layoutParams as LinearLayout.LayoutParams
        sepLp.height = fmt.toHorizontalPixels(30.0)
        sepLp.width = fmt.toHorizontalPixels(1.0)
        sepLp.leftMargin = padH
        sepLp.rightMargin = padH
        separatorView.layoutParams = sepLp

        val alertsLp = upcomingAlertsView.layoutParams as LinearLayout.LayoutParams
        alertsLp.rightMargin = fmt.toHorizontalPixels(5.0)
        upcomingAlertsView.layoutParams = alertsLp
        // minimumWidth keeps the alerts area at least 50 units wide even when its slots hold
        // little or nothing.
        upcomingAlertsView.minimumWidth = fmt.toHorizontalPixels(50.0)

        upcomingAlertsLeft.applyDimensions()
        upcomingAlertsRight.applyDimensions()
        // Only the right slot gets a left margin, which spaces it from the left slot.
        val rightLp = upcomingAlertsRight.rootView.layoutParams as LinearLayout.LayoutParams
        rightLp.leftMargin = padH
        upcomingAlertsRight.rootView.layoutParams = rightLp
    }

    /**
     * Does nothing while no delegate has been set.
     */
    private fun onCloseClicked() { delegate?.onClose() }
}

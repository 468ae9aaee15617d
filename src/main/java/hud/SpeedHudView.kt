/*
 * Binds the speed HUD layout to child widgets and feeds them values pushed in by the caller:
 * current speed, speed limit, GPS level, a warning background, sticky alert icons and up to two
 * upcoming alerts. The properties find each child once and wrap the speed, speed-limit and two
 * alert-slot views in helper classes, which this class drives through their methods.
 * applyDimensions scales padding, margins and strokes through DisplayScale and calls each helper's
 * own sizing. Taps on the speed-limit widget are forwarded to the delegate stored by setListener.
 */
package hud

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import model.GpsSignal
import model.UpcomingAlert
import vn.dorletro.live.DisplayScale
import vn.dorletro.live.R

/**
 * HUD overlay showing current speed, speed limit, GPS status,
 * upcoming alerts and sticky alerts.
 */
class SpeedHudView(
    private val context: Context,
    private val rootView: View
) : HudBehavior {

    /**
     * Null until setListener runs. Speed-limit taps before that are dropped by the safe call in
     * init.
     */
    private var listener: HudDelegate? = null

    // ── Child views ──────────────────────────────────────────────────────────
    private val separatorView             : View                = rootView.findViewById(R.id.v_separator)
    private val currentSpeedView          : CurrentSpeedView    = CurrentSpeedView(rootView.findViewById(R.id.v_current_speed_widget))
    private val speedLimitView            : SpeedLimitWidget    = SpeedLimitWidget(rootView.findViewById(R.id.v_speed_limit_widget))
    private val upcomingAlertsView        : LinearLayout        = rootView.findViewById(R.id.v_upcoming_alerts_layout)
    /**
     * The left slot shows the first upcoming alert and the right slot the second.
     * setUpcomingAlerts hides the right slot unless the list has at least two entries.
     */
    private val upcomingAlertsLeft        : AlertSlotView       = AlertSlotView(rootView.findViewById(R.id.v_upcoming_alert_left))
    private val upcomingAlertsRight       : AlertSlotView       = AlertSlotView(rootView.findViewById(R.id.v_upcoming_alert_right))
    private val stickyAlertsView          : LinearLayout        = rootView.findViewById(R.id.v_sticky_alerts_layout)
    private val gpsSignalImageView        : ImageView           = rootView.findViewById(R.id.gps_signal_image)
    private val bgView                    : LinearLayout        = rootView.findViewById(R.id.v_bg)
    private val bannerView                : View                = rootView.findViewById(R.id.vml_banner)

    init {
        // Wire up the speed limit tap
        speedLimitView.rootView.setOnClickListener {
            listener?.onSpeedLimitClicked()
        }
    }

    // ── HudBehavior ─────────────────────────────────────────────────────────

    override fun getViews(): List<View> = listOf(bannerView, bgView, stickyAlertsView)

    // ── Dimensions ───────────────────────────────────────────────────────────

    fun applyDimensions() {
        val ds = DisplayScale.shared
        val vPadding = ds.toHorizontalPixels(4.0)
        val hPadding = ds.toHorizontalPixels(8.0)
        // setPadding takes left, top, right and bottom. The panel therefore gets the 4.0-based
        // inset on three sides and the larger 8.0-based inset at the bottom.
        bgView.setPadding(vPadding, vPadding, vPadding, hPadding)

        // Update the background drawable border dynamically
        val gradient = bgView.background as GradientDrawable
        // Mutated so the stroke change stays on this view's drawable. The cast above requires the
        // current background to be a GradientDrawable.
        gradient.mutate()
        gradient.setStroke(ds.toHorizontalPixels(1.0), Color.parseColor("#364258"))
        bgView.background = gradient

        speedLimitView.applySmallStyle()
        currentSpeedView.applyDimensions()

        // The cast requires the parent to be a LinearLayout. Assigning the params back applies the
        // new top margin.
        val layoutParams = currentSpeedView.view.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = hPadding
        currentSpeedView.view.layoutParams = layoutParams

        // One 12.0-based margin spaces the separator above and below, and also sits above the
        // right alert slot, so all three gaps are equal.
        val separatorMargin = ds.toHorizontalPixels(12.0)
        val separatorParams = separatorView.layoutParams as LinearLayout.LayoutParams
        separatorParams.topMargin = separatorMargin
        separatorParams.bottomMargin = separatorMargin
        separatorView.layoutParams = separatorParams

        // The alerts row stays at least this tall even when the right slot is GONE.
        upcomingAlertsView.minimumHeight = ds.toHorizontalPixels(65.0)

        upcomingAlertsLeft.applyDimensions()
        upcomingAlertsRight.applyDimensions()
        
        val rightParams = upcomingAlertsRight.rootView.layoutParams as LinearLayout.LayoutParams
        rightParams.topMargin = separatorMargin
        upcomingAlertsRight.rootView.layoutParams = rightParams
    }

    // ── Visibility ───────────────────────────────────────────────────────────

    fun show() {
        rootView.visibility = View.VISIBLE
    }

    /**
     * GONE removes the whole HUD from layout, not just from drawing.
     */
    fun hide() {
        rootView.visibility = View.GONE
    }

    // ── Listener ─────────────────────────────────────────────────────────────

    fun setListener(receiver: HudDelegate) {
        this.listener = receiver
    }

    // ── Public API ───────────────────────────────────────────────────────────

    fun setCurrentSpeed(speed: Int?) {
        // A null speed is ignored, so the widget keeps its last value.
        if (speed != null) {
            currentSpeedView.setSpeed(speed)
        }
    }

    fun setSpeedLimit(speedLimit: Int) {
        speedLimitView.updateDisplay(speedLimit)
    }

    fun setGpsSignal(signal: GpsSignal) {
        // Any GpsSignal value other than the three listed falls through to the loss icon.
        val resource = when (signal) {
            GpsSignal.STRONG   -> R.drawable.gps_strong
            GpsSignal.NORMAL   -> R.drawable.gps_normal
            GpsSignal.WEAK     -> R.drawable.gps_weak
            else               -> R.drawable.gps_loss
        }
        gpsSignalImageView.setImageResource(resource)
    }

    fun setCurrentSpeedHighlight(shouldHighlight: Boolean) {
        currentSpeedView.setHighlight(shouldHighlight)
    }

    /**
     * Swaps the whole background resource between two drawables instead of editing the current
     * one.
     */
    fun setBackgroundWarning(shouldWarn: Boolean) {
        if (shouldWarn) {
            bgView.setBackgroundResource(R.drawable.bg_radius_max_red)
        } else {
            bgView.setBackgroundResource(R.drawable.bg_radius_max)
        }
    }

    fun setSpeedLimitValue(speedLimit: Int?) {
        // A null limit is ignored and the widget keeps its last value.
        if (speedLimit != null) {
            speedLimitView.update(speedLimit)
        }
    }

    /**
     * Rebuilds the sticky row from scratch on every call. Existing icons are removed first, and an
     * empty list hides the row. Each alert becomes a square ImageView 48.0 through
     * toHorizontalPixels, with an 8.0-based gap on its right and bottom.
     */
    fun setStickyAlerts(alerts: List<StickyAlert>) {
        stickyAlertsView.removeAllViews()
        if (alerts.isEmpty()) {
            stickyAlertsView.visibility = View.GONE
        } else {
            stickyAlertsView.visibility = View.VISIBLE
            for (alert in alerts) {
                try {
                    // Base64.decode throws on malformed input, and the catch below turns that into
                    // a skipped alert.
                    val imageBytes = Base64.decode(alert.image, Base64.DEFAULT)
                    val imageView = ImageView(context)
                    val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.width = DisplayScale.shared.toHorizontalPixels(48.0)
                    params.height = DisplayScale.shared.toHorizontalPixels(48.0)
                    imageView.layoutParams = params
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    imageView.setPadding(0, 0, DisplayScale.shared.toHorizontalPixels(8.0), DisplayScale.shared.toHorizontalPixels(8.0))
                    // decodeByteArray returns null for bytes it cannot read as an image. continue
                    // then skips that alert before its view is added.
                    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, BitmapFactory.Options()) ?: continue
                    imageView.setImageBitmap(bitmap)
                    stickyAlertsView.addView(imageView)
                } catch (_: Exception) {
                    // Skip alerts whose image cannot be decoded
                }
            }
        }
    }

    /**
     * Fills the two slots from the first two list entries and ignores any beyond them. Each filled
     * slot gets showAlertImage and then showSpeedWarning, so a non-zero speed limit replaces the
     * image in that slot.
     */
    fun setUpcomingAlerts(alerts: List<UpcomingAlert>) {
        when (alerts.size) {
            0 -> {
                upcomingAlertsLeft.resetToPlaceholder()
                upcomingAlertsRight.resetToPlaceholder()
            }
            // With one alert the right slot is reset and then hidden after the when. For example,
            // a list [A] puts A on the left and leaves only the left slot visible.
            1 -> {
                val first = alerts.first()
                upcomingAlertsLeft.showAlertImage(first.image, first.distance)
                upcomingAlertsLeft.showSpeedWarning(first.speedLimit, first.distance)
                upcomingAlertsRight.resetToPlaceholder()
            }
            else -> {
                val first = alerts.first()
                val second = alerts[1]

                upcomingAlertsLeft.showAlertImage(first.image, first.distance)
                upcomingAlertsLeft.showSpeedWarning(first.speedLimit, first.distance)

                // Made visible explicitly because an earlier call with fewer than two alerts may
                // have left it GONE.
                upcomingAlertsRight.rootView.visibility = View.VISIBLE
                upcomingAlertsRight.showAlertImage(second.image, second.distance)
                upcomingAlertsRight.showSpeedWarning(second.speedLimit, second.distance)
                // Returns early so that the GONE step below applies only to the zero-alert and
                // one-alert cases.
                return
            }
        }
        upcomingAlertsRight.rootView.visibility = View.GONE
    }
}

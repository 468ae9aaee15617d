/*
 * Binds the views of the HUD layout found under rootView and offers setters through which a caller
 * pushes speed, speed limit, GPS signal, background and alert state into them. The constructor
 * looks up every view and wraps several in helper widgets. It also forwards clicks on the speed
 * limit widget to whatever delegate setDelegate has stored. applyLayout sizes paddings, the
 * background box and its stroke through DisplayScale.distanceFormatter, and runs only when called.
 * Sticky alerts are rebuilt from Base64 images on each call, while upcoming alerts fill at most
 * two fixed slots.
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

class HudPresenter(
    private val context: Context,
    private val rootView: View
): HudBehavior {
    private var delegate: HudDelegate? = null
    private val topLayout: View = rootView.findViewById(R.id.sq_top_layout)
    /**
     * reset runs once here so the widget starts from a known state, and runs again in applyLayout.
     */
    private val currentSpeedView: CurrentSpeedView = CurrentSpeedView(rootView.findViewById(R.id.sq_current_speed_widget)).also { it.reset() }
    private val speedLimitView: SpeedLimitWidget = SpeedLimitWidget(rootView.findViewById(R.id.sq_speed_limit_widget)).also { it.resetTextSize() }
    private val separatorView: View = rootView.findViewById(R.id.view2)
    private val upcomingAlertsView: View = rootView.findViewById(R.id.sq_upcoming_alerts_layout)
    private val upcomingAlertsLeft: AlertSlotView =
        AlertSlotView(rootView.findViewById(R.id.sq_upcoming_alert_left))
    private val upcomingAlertsRight: AlertSlotView =
        AlertSlotView(rootView.findViewById(R.id.sq_upcoming_alert_right))
    private val stickyAlertsView: LinearLayout = rootView.findViewById(R.id.sq_sticky_alerts_layout)
    private val gpsSignalImageView: ImageView = rootView.findViewById(R.id.gps_signal_image)
    private val bgView: LinearLayout = rootView.findViewById(R.id.sq_bg)
    private val bannerView: View = rootView.findViewById(R.id.vml_banner)

    init {
        // The delegate is read when the click happens, so one set after construction still
        // receives it; with no delegate, the click does nothing.
        speedLimitView.rootView.setOnClickListener {
            delegate?.onSpeedLimitClicked()
        }
    }

    /**
     * Only the banner, the background box and the sticky alerts container are returned, not the
     * speed, GPS or upcoming alert views.
     */
    override fun getViews(): List<View> {
        return listOf(bannerView, bgView, stickyAlertsView)
    }

    fun applyLayout() {
        val ds = DisplayScale.distanceFormatter

        // Top layout padding
        val topPaddingPx = ds.toHorizontalPixels(10.0)
        topLayout.setPadding(topPaddingPx, topPaddingPx, topPaddingPx, topPaddingPx)

        // Current speed widget
        currentSpeedView.reset()

        // Speed limit widget
        speedLimitView.applyLargeStyle()

        // Separator height
        val separatorHeightPx = ds.toHorizontalPixels(1.0)
        separatorView.layoutParams.height = separatorHeightPx

        // Upcoming alerts padding
        val alertsPaddingPx = topPaddingPx
        val alertsHorizontalPaddingPx = ds.toHorizontalPixels(5.0)
        upcomingAlertsView.setPadding(alertsHorizontalPaddingPx, alertsPaddingPx, alertsHorizontalPaddingPx, alertsPaddingPx)

        // Upcoming alerts slots
        upcomingAlertsLeft.applyDimensions()
        upcomingAlertsRight.applyDimensions()

        // Background
        val bgParams = bgView.layoutParams as LinearLayout.LayoutParams
        bgParams.width = ds.toHorizontalPixels(136.0)
        bgParams.height = ds.toHorizontalPixels(149.0)
        // A margin of -1 unit pulls the box left past its parent's edge by the scaled amount.
        bgParams.leftMargin = ds.toHorizontalPixels(-1.0)
        bgView.layoutParams = bgParams

        val bg = bgView.background as GradientDrawable
        // mutate keeps the stroke and radius changes from reaching other views that share this
        // drawable's state. The cast requires the background to be the platform GradientDrawable.
        bg.mutate()
        bg.setStroke(ds.toHorizontalPixels(1.0), Color.parseColor("#364258"))
        bg.setCornerRadius(ds.toHorizontalPixels(24.0).toFloat())
        bgView.background = bg
    }

    fun hide() {
        rootView.visibility = View.GONE
    }

    fun setDelegate(delegate: HudDelegate) {
        this.delegate = delegate
    }

    fun show() {
        rootView.visibility = View.VISIBLE
    }

    /**
     * A null speed leaves the last shown speed on screen.
     */
    fun setSpeed(speed: Int?) {
        speed?.let { currentSpeedView.setSpeed(it) }
    }

    fun setSpeedLimit(limit: Int) {
        speedLimitView.updateDisplay(limit)
    }

    fun setGpsSignal(signal: GpsSignal) {
        // Any value not listed here shows the loss icon.
        val imageRes = when (signal) {
            GpsSignal.STRONG -> R.drawable.gps_strong
            GpsSignal.NORMAL -> R.drawable.gps_normal
            GpsSignal.WEAK -> R.drawable.gps_weak
            else -> R.drawable.gps_loss
        }
        gpsSignalImageView.setImageResource(imageRes)
    }

    fun setOverSpeed(overSpeed: Boolean) {
        currentSpeedView.setHighlight(overSpeed)
    }

    fun setBackgroundAlert(alert: Boolean) {
        // This replaces the drawable that applyLayout styled, so after this call the stroke and
        // corner radius come from the resource itself.
        bgView.setBackgroundResource(if (alert) R.drawable.bg_radius_24_red else R.drawable.bg_radius_24)
    }

    fun setSpeedLimitValue(limit: Int?) {
        limit?.let { speedLimitView.update(it) }
    }

    fun setStickyAlerts(alerts: List<StickyAlert>){
        // Each call clears the container first, so the given list replaces all icons shown before.
        stickyAlertsView.removeAllViews()

        if(alerts.isEmpty()){
            stickyAlertsView.visibility = View.GONE
        } else {
            stickyAlertsView.visibility = View.VISIBLE
            alerts.forEach { alert ->
                try {
                    // Invalid Base64 throws here; the empty catch below skips only that alert, and
                    // the rest are still added.
                    val byteArray = Base64.decode(alert.image, Base64.DEFAULT)

                    val imageView = ImageView(context)

                    val layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Each icon is a 48-unit square stretched by FIT_XY. The 8-unit right and
                    // bottom padding lies inside that square and spaces the icons apart.
                    layoutParams.width = DisplayScale.distanceFormatter.toHorizontalPixels(48.0)
                    layoutParams.height = DisplayScale.distanceFormatter.toHorizontalPixels(48.0)
                    imageView.layoutParams = layoutParams
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    imageView.setPadding(
                        0,
                        0,
                        DisplayScale.distanceFormatter.toHorizontalPixels(8.0),
                        DisplayScale.distanceFormatter.toHorizontalPixels(8.0)
                    )

                    // Valid Base64 that is not an image gives a null bitmap, and that alert is skipped.
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, BitmapFactory.Options()) ?: return@forEach)

                    stickyAlertsView.addView(imageView)
                } catch (e: Exception){}
            }
        }
    }

    fun setUpcomingAlerts(alerts: List<UpcomingAlert>) {
        // Only the first two alerts are shown, and any later ones are ignored. With one alert, the
        // right slot goes back to its placeholder. Each slot gets both the alert image and the
        // speed warning, with the same distance.
        when (alerts.size) {
            0 -> {
                upcomingAlertsLeft.resetToPlaceholder()
                upcomingAlertsRight.resetToPlaceholder()
            }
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
                upcomingAlertsRight.showAlertImage(second.image, second.distance)
                upcomingAlertsRight.showSpeedWarning(second.speedLimit, second.distance)
            }
        }
    }
}

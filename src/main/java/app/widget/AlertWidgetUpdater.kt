/*
 * Keeps the latest driving state (current speed, speed limit, upcoming speed alerts, sticky
 * alerts, alert level, theme and OBD flags) in fields and draws it onto three home-screen widgets:
 * the alert widget, the speed-limit-only widget and the sticky alert widget. Callers push values
 * through the setters, and start() schedules a Timer that calls updateWidgets() at once and then
 * every second, rebuilding RemoteViews from whatever the fields hold at that tick. Setters
 * therefore never redraw anything themselves. start() also picks the alert widget's layout and
 * registers a local broadcast receiver that swaps it between the small and large layouts. stop()
 * cancels the timer and unregisters that receiver.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.RemoteViews
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import model.UpcomingAlert
import hud.StickyAlert
import java.util.Timer
import java.util.TimerTask
import vn.dorletro.live.DisplayScale
import vn.dorletro.live.R
import vn.dorletro.live.homewidget.VMAlertWidgetProvider
import vn.dorletro.live.homewidget.VMOnlySpeedLimitWidgetProvider

class AlertWidgetUpdater(context: Context) {
    private var appContext: Context
    /**
     * Layout resource for the alert widget, used for every RemoteViews built for it; it is
     * alerts_layout until start() or modeReceiver replaces it.
     */
    private var layoutId: Int = R.layout.alerts_layout
    private var currentSpeed: Int? = 0
    /**
     * Both null and 0 mean no known limit; in that case updateWidgets shows speedText in the limit
     * slot instead of a number.
     */
    private var speedLimit: Int? = 0
    private var speedAlerts: List<UpcomingAlert> = listOf()
    private var stickyAlerts: List<StickyAlert> = listOf()
    /**
     * Placeholder shown in the limit slot while no limit is known; updateSpeedText sets it and
     * reset() puts it back to "--".
     */
    private var speedText: String = "--"
    /**
     * Turns the widget backgrounds red; while it is set, the theme colour of the current speed box
     * is not applied.
     */
    private var highAlert = false
    /**
     * Chooses a blue or a green current speed box on both widgets, and is only applied when
     * highAlert is false.
     */
    private var blueTheme = true
    /**
     * The speed readout is hidden and the OBD image shown only when this and obdEnabled are both
     * true.
     */
    private var obdActive = false
    /**
     * reset() leaves this flag alone, so it outlives a reset, unlike obdActive.
     */
    private var obdEnabled = true

    init {
        appContext = context
    }

    /**
     * Describes the two alert layouts and their preference keys; start() asks it for the layout to
     * begin with.
     */
    private val modeConfig =  AlertModeConfig(
        largeLayout = R.layout.alerts_large_layout,
        smallLayout = R.layout.alerts_layout,
        prefKey     = "alerts_widget_mode",
        calibKey    = "alerts_mode",
    )
    /**
     * Null while no refresh is running; start() only creates a timer when this is null, and stop()
     * sets it back to null so start() can run again.
     */
    private var refreshTimer : Timer? = null

    fun start() {
        // Exceptions are swallowed inside run() because an exception escaping a TimerTask ends the
        // Timer's thread, which would stop every later refresh.
        val refreshTask = object : TimerTask() {
            override fun run() {
                try {
                    updateWidgets()
                } catch (e: java.lang.Exception) {
                }
            }
        }
        if (refreshTimer == null) {
            refreshTimer = Timer()
            // Delay 0 draws the widgets straight away, and the 1000 ms period redraws them once a
            // second on the Timer's own thread rather than the main thread.
            refreshTimer!!.scheduleAtFixedRate(refreshTask, 0, 1000)
        }

        // Passes the context, a null and the two mode prefixes; the result replaces the default
        // alerts_layout.
        layoutId = modeConfig.resolveLayoutId(appContext, null, "alerts_small", "alerts_large")

        // Matched by the "alerts-widget-change-mode" action only; stop() unregisters the same
        // receiver object.
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(modeReceiver, IntentFilter("alerts-widget-change-mode"))
    }

    /**
     * Each group of views gets its own fresh RemoteViews, in a fixed order: speed, limit,
     * backgrounds, OBD visibility, speed alerts, then sticky alerts. updateAppWidget replaces a
     * widget's whole view state, while partiallyUpdateAppWidget merges changes into it, so each
     * widget's full update has to come before its partial ones or it would wipe them.
     */
    fun updateWidgets() {
        val widgetManager = AppWidgetManager.getInstance(appContext)
        val alertWidgetName = ComponentName(appContext, VMAlertWidgetProvider::class.java)

        // Current speed
        val alertSpeedViews = RemoteViews(appContext.packageName, layoutId)
        // This full update also installs layoutId, so a layout switch made by modeReceiver takes
        // effect here on the next tick.
        alertSpeedViews.setTextViewText(R.id.current_speed_textview, currentSpeed.toString())
        widgetManager.updateAppWidget(alertWidgetName, alertSpeedViews)

        val onlySpeedViews = RemoteViews(appContext.packageName, R.layout.only_speedlimit_widget_layout)
        onlySpeedViews.setTextViewText(R.id.osw_current_speed_tv, currentSpeed.toString())
        // Full update for the speed-limit-only widget, ahead of its partial updates below for the
        // same reason.
        widgetManager.updateAppWidget(OnlySpeedLimitWidgetHelper.getComponent(appContext), onlySpeedViews)

        // Example: a limit of 50 writes "50" into both widgets; a null or 0 limit hands speedText
        // to the two helpers instead.
        if (speedLimit != null && speedLimit!! != 0)
        {
            val alertLimitViews = RemoteViews(appContext.packageName, layoutId)
            alertLimitViews.setTextViewText(R.id.speed_limit_widget_text_view, speedLimit.toString())
            widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(alertWidgetName), alertLimitViews)

            val onlyLimitViews = RemoteViews(appContext.packageName, R.layout.only_speedlimit_widget_layout)
            onlyLimitViews.setTextViewText(R.id.speed_limit_widget_text_view, speedLimit.toString())
            widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(OnlySpeedLimitWidgetHelper.getComponent(appContext)), onlyLimitViews)
        }
        else
        {
            AlertWidgetHelper.updateText(appContext, layoutId, speedText)
            OnlySpeedLimitWidgetHelper.updateText(appContext, speedText)
        }

        // Backgrounds depend on the high alert state and the theme
        val alertBackgroundViews = RemoteViews(appContext.packageName, layoutId)
        // Fetched once and reused for the background, OBD and speed alert partial updates of the
        // alert widget.
        val alertWidgetIds = widgetManager.getAppWidgetIds(alertWidgetName)
        // With highAlert set, the limit and warning panes get the high red drawable and the root
        // gets the plain red one; the current speed box keeps whatever background it already had.
        if (highAlert) {
            alertBackgroundViews.setInt(R.id.al_speedlimit_bg, "setBackgroundResource", R.drawable.bg_radius_24_high_red)
            alertBackgroundViews.setInt(R.id.al_warning_alert_bg, "setBackgroundResource", R.drawable.bg_radius_24_high_red)
            alertBackgroundViews.setInt(R.id.al_root_bg, "setBackgroundResource", R.drawable.bg_radius_24_red)
        } else {
            alertBackgroundViews.setInt(R.id.al_speedlimit_bg, "setBackgroundResource", R.drawable.information_background)
            alertBackgroundViews.setInt(R.id.al_warning_alert_bg, "setBackgroundResource", R.drawable.information_background)
            alertBackgroundViews.setInt(R.id.al_root_bg, "setBackgroundResource", R.drawable.rounded_shape)
            alertBackgroundViews.setInt(
                R.id.al_current_speed_white_box, "setBackgroundResource",
                if (blueTheme) R.drawable.round_corner_blue_shape else R.drawable.round_corner_green_shape
            )
        }
        // This update targets every instance by id. The first update of this widget targets them
        // through the provider's component name.
        widgetManager.partiallyUpdateAppWidget(alertWidgetIds, alertBackgroundViews)

        val onlyBackgroundViews = RemoteViews(appContext.packageName, R.layout.only_speedlimit_widget_layout)
        val onlyWidgetIds = widgetManager.getAppWidgetIds(
            ComponentName(appContext, VMOnlySpeedLimitWidgetProvider::class.java)
        )
        // Same rule as the alert widget, but with the 16-radius red drawable on this widget's root
        // view.
        if (highAlert) {
            onlyBackgroundViews.setInt(R.id.only_speedlimit_bg_widget_rootview, "setBackgroundResource", R.drawable.bg_radius_16_red)
        } else {
            onlyBackgroundViews.setInt(R.id.only_speedlimit_bg_widget_rootview, "setBackgroundResource", R.drawable.information_background)
            onlyBackgroundViews.setInt(
                R.id.osw_current_speed_white_box, "setBackgroundResource",
                if (blueTheme) R.drawable.round_corner_blue_shape else R.drawable.round_corner_green_shape
            )
        }
        widgetManager.partiallyUpdateAppWidget(onlyWidgetIds, onlyBackgroundViews)

        // update hide/show current speed text view base on if OBD is activated or not
        var shouldHide = obdActive && obdEnabled
        val alertObdViews = RemoteViews(appContext.packageName, layoutId)
        if (shouldHide) {
            alertObdViews.setViewVisibility(R.id.current_speed_textview, View.GONE)
            alertObdViews.setViewVisibility(R.id.unit_textView, View.GONE)
            alertObdViews.setViewVisibility(R.id.obd_image_id, View.VISIBLE)
        } else {
            alertObdViews.setViewVisibility(R.id.current_speed_textview, View.VISIBLE)
            alertObdViews.setViewVisibility(R.id.unit_textView, View.VISIBLE)
            alertObdViews.setViewVisibility(R.id.obd_image_id, View.GONE)
        }
        widgetManager.partiallyUpdateAppWidget(alertWidgetIds, alertObdViews)

        // This widget also hides its white speed box, which the alert widget keeps.
        val onlyObdViews = RemoteViews(appContext.packageName, R.layout.only_speedlimit_widget_layout)
        if (shouldHide) {
            onlyObdViews.setViewVisibility(R.id.osw_current_speed_white_box, View.GONE)
            onlyObdViews.setViewVisibility(R.id.osw_current_speed_tv, View.GONE)
            onlyObdViews.setViewVisibility(R.id.osw_unit_textView, View.GONE)
            onlyObdViews.setViewVisibility(R.id.obd_image_id, View.VISIBLE)
        } else {
            onlyObdViews.setViewVisibility(R.id.osw_current_speed_white_box, View.VISIBLE)
            onlyObdViews.setViewVisibility(R.id.osw_current_speed_tv, View.VISIBLE)
            onlyObdViews.setViewVisibility(R.id.osw_unit_textView, View.VISIBLE)
            onlyObdViews.setViewVisibility(R.id.obd_image_id, View.GONE)
        }
        widgetManager.partiallyUpdateAppWidget(onlyWidgetIds, onlyObdViews)

        // The speed of 2 speed alerts
        when (speedAlerts.count()) {
            // With no alerts, both slots show their placeholder and "--" as the distance.
            0 -> {
                val alertViews = RemoteViews(appContext.packageName, layoutId)
                alertViews.setViewVisibility(R.id.warning_alert_image, View.GONE)
                alertViews.setViewVisibility(R.id.warning_speed_limit, View.GONE)
                alertViews.setViewVisibility(R.id.warning_placeholder_id, View.VISIBLE)
                alertViews.setTextViewText(R.id.warning_speed_distance_text_view, "--")
                alertViews.setViewVisibility(R.id.second_warning_speed_limit, View.GONE)
                alertViews.setViewVisibility(R.id.second_warning_alert_image, View.GONE)
                alertViews.setViewVisibility(R.id.second_warning_placeholder_id, View.VISIBLE)
                alertViews.setTextViewText(R.id.second_warning_speed_distance_text_view, "--")
                widgetManager.partiallyUpdateAppWidget(alertWidgetIds, alertViews)
            }
            1 -> {
                val firstSpeedAlert = speedAlerts.first()
                val alertImage = firstSpeedAlert.image
                val speedLimit = firstSpeedAlert.speedLimit
                val distance = firstSpeedAlert.distance

                val alertViews = RemoteViews(appContext.packageName, layoutId)
                // The image is sent as a Base64 string
                if (alertImage != null) {
                    // Base64.decode throws on input that is not valid Base64; the catch then
                    // leaves this slot's visibility untouched by the image block.
                    try {
                        val bytes = Base64.decode(alertImage, Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        alertViews.setViewVisibility(R.id.warning_alert_image, View.VISIBLE)
                        alertViews.setImageViewBitmap(R.id.warning_alert_image, bitmap)
                        alertViews.setViewVisibility(R.id.warning_speed_limit, View.GONE)
                        alertViews.setViewVisibility(R.id.warning_placeholder_id, View.GONE)
                    } catch (e: Exception) {
                    }
                }
                // Runs after the image block, so when an alert has both an image and a nonzero
                // limit, the limit is shown and the image hidden.
                if (speedLimit != null && speedLimit != 0) {
                    alertViews.setViewVisibility(R.id.warning_speed_limit, View.VISIBLE)
                    alertViews.setTextViewText(R.id.warning_speed_limit_widget_text_view, speedLimit.toString())
                    alertViews.setViewVisibility(R.id.warning_alert_image, View.GONE)
                    alertViews.setViewVisibility(R.id.warning_placeholder_id, View.GONE)
                }
                // The distance is formatted by DisplayScale.formatDistance whichever of the image
                // or limit was shown.
                alertViews.setTextViewText(R.id.warning_speed_distance_text_view, DisplayScale.formatDistance(distance))
                // With only one alert, the second slot is put back to its placeholder so an
                // earlier second alert does not stay on screen.
                alertViews.setViewVisibility(R.id.second_warning_speed_limit, View.GONE)
                alertViews.setViewVisibility(R.id.second_warning_alert_image, View.GONE)
                alertViews.setViewVisibility(R.id.second_warning_placeholder_id, View.VISIBLE)
                alertViews.setTextViewText(R.id.second_warning_speed_distance_text_view, "--")
                widgetManager.partiallyUpdateAppWidget(alertWidgetIds, alertViews)
            }
            else -> {
                val firstSpeedAlert = speedAlerts.first()
                val firstAlertImage = firstSpeedAlert.image
                val firstSpeedLimit = firstSpeedAlert.speedLimit
                val firstDistance = firstSpeedAlert.distance

                // The else branch is only reached with two or more alerts, so index 1 exists here.
                val secondSpeedAlert = speedAlerts[1]
                val secondAlertImage = secondSpeedAlert.image
                val secondSpeedLimit = secondSpeedAlert.speedLimit
                val secondDistance = secondSpeedAlert.distance

                val alertViews = RemoteViews(appContext.packageName, layoutId)
                if (firstAlertImage != null) {
                    try {
                        val bytes = Base64.decode(firstAlertImage, Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        alertViews.setViewVisibility(R.id.warning_alert_image, View.VISIBLE)
                        alertViews.setImageViewBitmap(R.id.warning_alert_image, bitmap)
                        alertViews.setViewVisibility(R.id.warning_speed_limit, View.GONE)
                        alertViews.setViewVisibility(R.id.warning_placeholder_id, View.GONE)
                    } catch (e: Exception) {
                    }
                }
                if (firstSpeedLimit != null && firstSpeedLimit != 0) {
                    alertViews.setViewVisibility(R.id.warning_speed_limit, View.VISIBLE)
                    alertViews.setTextViewText(R.id.warning_speed_limit_widget_text_view, firstSpeedLimit.toString())
                    alertViews.setViewVisibility(R.id.warning_alert_image, View.GONE)
                    alertViews.setViewVisibility(R.id.warning_placeholder_id, View.GONE)
                }
                alertViews.setTextViewText(R.id.warning_speed_distance_text_view, DisplayScale.formatDistance(firstDistance))

                // The second slot follows the same rules as the first, using its own view ids.
                if (secondAlertImage != null) {
                    try {
                        val bytes = Base64.decode(secondAlertImage, Base64.DEFAULT)
                        alertViews.setImageViewBitmap(
                            R.id.second_warning_alert_image,
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        )
                        alertViews.setViewVisibility(R.id.second_warning_alert_image, View.VISIBLE)
                        alertViews.setViewVisibility(R.id.second_warning_speed_limit, View.GONE)
                        alertViews.setViewVisibility(R.id.second_warning_placeholder_id, View.GONE)
                    } catch (e: Exception) {
                    }
                }
                // As in the first slot, a nonzero limit wins over the image.
                if (secondSpeedLimit != null && secondSpeedLimit != 0) {
                    alertViews.setViewVisibility(R.id.second_warning_speed_limit, View.VISIBLE)
                    alertViews.setTextViewText(R.id.second_speed_limit_widget_text_view, secondSpeedLimit.toString())
                    alertViews.setViewVisibility(R.id.second_warning_alert_image, View.GONE)
                    alertViews.setViewVisibility(R.id.second_warning_placeholder_id, View.GONE)
                }
                alertViews.setTextViewText(R.id.second_warning_speed_distance_text_view, DisplayScale.formatDistance(secondDistance))
                // All four slot changes go out in a single partial update of every alert widget
                // instance.
                widgetManager.partiallyUpdateAppWidget(alertWidgetIds, alertViews)
            }
        }

        // Sticky alert
        when (stickyAlerts.count()) {
            // Sticky alerts only carry an image, with no limit or distance. Every branch sends a
            // full updateAppWidget by component name, so each tick replaces this widget's views
            // entirely.
            0 -> {
                val stickyViews = RemoteViews(appContext.packageName, R.layout.only_sticky_alert_widget_layout)
                stickyViews.setViewVisibility(R.id.warning_alert_image, View.GONE)
                stickyViews.setViewVisibility(R.id.warning_placeholder_id, View.VISIBLE)
                stickyViews.setViewVisibility(R.id.second_warning_alert_image, View.GONE)
                stickyViews.setViewVisibility(R.id.second_warning_placeholder_id, View.VISIBLE)
                widgetManager.updateAppWidget(StickyAlertWidgetHelper.getComponent(appContext), stickyViews)
            }
            1 -> {
                val firstStickyAlert = stickyAlerts.first()
                val alertImage = firstStickyAlert.image

                val stickyViews = RemoteViews(appContext.packageName, R.layout.only_sticky_alert_widget_layout)
                // If the image is null or fails to decode, this full update sets no visibility for
                // the first slot, so it shows as the layout declares it.
                if (alertImage != null) {
                    try {
                        val bytes = Base64.decode(alertImage, Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        stickyViews.setViewVisibility(R.id.warning_alert_image, View.VISIBLE)
                        stickyViews.setImageViewBitmap(R.id.warning_alert_image, bitmap)
                        stickyViews.setViewVisibility(R.id.warning_placeholder_id, View.GONE)
                    } catch (e: Exception) {
                    }
                }
                // With one sticky alert, the second slot shows its placeholder.
                stickyViews.setViewVisibility(R.id.second_warning_alert_image, View.GONE)
                stickyViews.setViewVisibility(R.id.second_warning_placeholder_id, View.VISIBLE)
                widgetManager.updateAppWidget(StickyAlertWidgetHelper.getComponent(appContext), stickyViews)
            }
            else -> {
                val firstStickyAlert = stickyAlerts.first()
                val firstAlertImage = firstStickyAlert.image

                val secondStickyAlert = stickyAlerts[1]
                val secondAlertImage = secondStickyAlert.image

                val stickyViews = RemoteViews(appContext.packageName, R.layout.only_sticky_alert_widget_layout)
                if (firstAlertImage != null) {
                    try {
                        val bytes = Base64.decode(firstAlertImage, Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        stickyViews.setViewVisibility(R.id.warning_alert_image, View.VISIBLE)
                        stickyViews.setImageViewBitmap(R.id.warning_alert_image, bitmap)
                        stickyViews.setViewVisibility(R.id.warning_placeholder_id, View.GONE)
                    } catch (e: Exception) {
                    }
                }
                // Each image is decoded on its own, so a bad second image still leaves the first
                // one drawn.
                if (secondAlertImage != null) {
                    try {
                        val bytes = Base64.decode(secondAlertImage, Base64.DEFAULT)
                        stickyViews.setImageViewBitmap(
                            R.id.second_warning_alert_image,
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        )
                        stickyViews.setViewVisibility(R.id.second_warning_alert_image, View.VISIBLE)
                        stickyViews.setViewVisibility(R.id.second_warning_placeholder_id, View.GONE)
                    } catch (e: Exception) {
                    }
                }
                widgetManager.updateAppWidget(StickyAlertWidgetHelper.getComponent(appContext), stickyViews)
            }
        }
    }

    /**
     * Clears the driving state but keeps blueTheme, obdEnabled, layoutId and the timer; the
     * widgets show the cleared values on the next tick.
     */
    fun reset() {
        speedLimit = 0
        speedText = "--"
        currentSpeed = 0
        speedAlerts = listOf()
        stickyAlerts = listOf()
        highAlert = false
        obdActive = false
    }

    /**
     * Takes effect on the next tick, when the full update in updateWidgets installs the new
     * layout.
     */
    fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    /**
     * Cancelling stops further ticks; a run already in progress on the Timer thread is not
     * interrupted.
     */
    fun stop() {
        if(refreshTimer != null) {
            refreshTimer!!.cancel()
            refreshTimer = null
        }
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(modeReceiver)
    }

    fun setCurrentSpeed(speed: Int?) {
        currentSpeed = speed
    }

    /**
     * Example: code 1 or 3 gives "!"; code 0, code 2 or any other code gives "--". Case 2 can only
     * be reached with speedLimit null or 0, so it also gives "--".
     */
    fun updateSpeedText(fetchSpeedLimitCode: Int) {
        // The text only replaces the speed limit while no limit is known
        if (speedLimit != null && speedLimit!! != 0) {
            return
        }

        speedText = when (fetchSpeedLimitCode) {
            0 ->
                "--"

            2 -> {
                if (speedLimit == null || speedLimit!! == 0) "--"
                else speedLimit.toString()
            }

            1, 3 ->
                "!"

            else -> "--"
        }
    }

    fun setObdActive(isActive: Boolean) {
        obdActive = isActive
    }

    fun setHighAlert(isActive: Boolean) {
        highAlert = isActive
    }

    fun setObdEnabled(isActive: Boolean) {
        obdEnabled = isActive
    }
    
    /**
     * A nonzero limit makes updateWidgets and updateSpeedText ignore speedText. speedText keeps
     * its last value and shows again once the limit goes back to null or 0.
     */
    fun setSpeedLimit(speed: Int?) {
        speedLimit = speed
    }
    
    /**
     * The list is stored as given; only its first two entries are read, by updateWidgets.
     */
    fun setStickyAlerts(alerts: List<StickyAlert>) {
        stickyAlerts = alerts
    }
    
    fun setBlueTheme(isBlueTheme: Boolean) {
        blueTheme = isBlueTheme
    }

    /**
     * Stored as given and read on the next tick; entries past index 1 are never drawn.
     */
    fun setSpeedAlerts(alerts: List<UpcomingAlert>) {
        speedAlerts = alerts
    }


    /**
     * Any mode starting with "alerts_small" picks the small layout, and every other value picks
     * the large one; for example "alerts_large" gives alerts_large_layout. The widgets change on
     * the next timer tick.
     */
    private val modeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val mode = intent.getStringExtra("changeMode")
            setLayoutId(if (mode!!.startsWith("alerts_small"))
                    R.layout.alerts_layout
                else
                    R.layout.alerts_large_layout)
        }
    }
}

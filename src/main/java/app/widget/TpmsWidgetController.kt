/*
 * Drives the TPMS home-screen widget from a one-second Timer, building a fresh RemoteViews and
 * pushing it with a full updateAppWidget to the VMTPMSWidgetProvider component. Callers feed it
 * state through setAuthStatus, setTireInfos and showTouchToOpen, while a local broadcast receiver
 * switches between the small and large layouts. On each call, refresh picks one of four outcomes:
 * a login prompt when not authorized, the tire grid when data is present, a failure message once
 * the countdown runs out without data, or no update at all, which leaves the loading message that
 * start posted. Ticks begin only after start, and stop cancels the timer and unregisters the
 * receiver.
 */
package app.widget

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import model.TireInfo
import vn.dorletro.live.R
import vn.dorletro.live.homewidget.VMTPMSWidgetProvider

class TpmsWidgetController(private val context: Context) {
    /**
     * Created only by start when still null and set back to null by stop, so a second start
     * without stop keeps the existing schedule instead of adding another.
     */
    private var timer: Timer? = null
    /**
     * Null means no data has arrived yet, which lets refresh tell waiting apart from an empty
     * list; showTouchToOpen sets it to an empty list, and setTireInfos replaces it.
     */
    private var tireInfos: List<TireInfo>? = null
    /**
     * Refresh calls left before refresh gives up waiting for tire data. Each refresh call
     * decrements it, including the ones made by setAuthStatus. With the one-second timer and data
     * still null, the failure message appears on the tenth call (10 → 9 … → 0).
     */
    private var refreshCountdown = 10
    /**
     * refresh compares this with the exact string "auth"; any other value, including this initial
     * one, produces the login prompt.
     */
    private var authStatus = "unAuth"
    /**
     * Layout used for every RemoteViews built here. start overwrites it from layoutSelector, and
     * ModeChangeReceiver overwrites it when a mode broadcast arrives; the new value takes effect
     * on the next update.
     */
    private var layoutId = R.layout.tpms_home_widget_layout
    /**
     * Given the large and small TPMS layouts plus two key strings; start asks it for the layout id
     * to begin with.
     */
    private val layoutSelector = AlertModeConfig(
        R.layout.tpms_home_widget_large_layout,
        R.layout.tpms_home_widget_layout,
        "tpms_widget_mode",
        "tpms_mode"
    )
    /**
     * Registered in start and unregistered in stop on the LocalBroadcastManager.
     */
    private val modeReceiver = ModeChangeReceiver()

    fun start() {
        // The task swallows every exception from refresh, so a failing tick does not kill the
        // Timer thread and the next tick still runs.
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                try {
                    refresh()
                } catch (e: Exception) {
                }
            }
        }
        if (timer == null) {
            timer = Timer().also {
                // The first run is immediate (delay 0), then repeats every 1000 ms at a fixed rate
                // on the Timer's own thread, which is why refresh is synchronized.
                it.scheduleAtFixedRate(timerTask, 0, 1000)
            }
        }
        // Picks the starting layout before the loading screen is drawn, so the first update and
        // later ticks use the same layout.
        layoutId = layoutSelector.resolveLayoutId(context, null, "tpms_small", "tpms_large")
        context.let { context ->  
            val remoteViews = RemoteViews(context.packageName, layoutId)
            // Posts the loading state: the data container and car image are hidden, and the
            // message box is shown with the loading icon instead of the error icon. This stays on
            // screen until refresh pushes another state.
            AppWidgetManager.getInstance(context)
                .updateAppWidget(
                    ComponentName(context, VMTPMSWidgetProvider::class.java),
                    remoteViews.apply {
                        setViewVisibility(
                            R.id.tpms_widget_infomation_container,
                            View.GONE
                        )
                        setViewVisibility(
                            R.id.tpms_widget_car_image_layer,
                            View.GONE
                        )
                        setViewVisibility(
                            R.id.tpms_widget_message_box,
                            View.VISIBLE
                        )
                        setViewVisibility(
                            R.id.tpms_widget_message_error_icon,
                            View.GONE
                        )
                        setViewVisibility(
                            R.id.tpms_widget_message_loading_icon,
                            View.VISIBLE
                        )
                        setTextViewText(
                            R.id.tpms_widget_description_error_text_view,
                            "Đang đồng bộ thông tin"
                        )
                    }
                )
        }

        // Only the "tpms-widget-change-mode" action reaches modeReceiver.
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                modeReceiver,
                IntentFilter().apply {
                    addAction("tpms-widget-change-mode")
                }
            )
    }

    @SuppressLint("RemoteViewLayout")
    @Synchronized
    fun refresh() {
        // Clamped at 0 so the countdown cannot go negative. The failure branch below tests for
        // exactly 0, so once 0 is reached, every later tick without data posts the failure message
        // again.
        refreshCountdown--
        if (refreshCountdown <= 0) {
            refreshCountdown = 0
        }
        if (authStatus == "auth") {
            // The local copy lets the nullable property be smart-cast, and the whole build uses
            // one list even if setTireInfos swaps the property meanwhile.
            val tireInfos = tireInfos
            if (tireInfos != null) {
                val layoutId = layoutId

                val remoteViews = RemoteViews(context.packageName, layoutId)
                // Shows the tire grid and car image and hides the message box before the per-tire
                // values are bound.
                remoteViews.apply {
                    setViewVisibility(
                        R.id.tpms_widget_infomation_container,
                        View.VISIBLE
                    )
                    setViewVisibility(
                        R.id.tpms_widget_car_image_layer,
                        View.VISIBLE
                    )
                    setViewVisibility(
                        R.id.tpms_widget_message_box,
                        View.GONE
                    )
                }

                // Initialize warning flags
                var isPressureWarning = false
                var isTemperatureWarning = false
                var isBatteryWarning = false
                // Placeholder shown for tires without data
                val defaultTireInfo = TireInfo(-1.0, -1.0, true, false, false)
                var tireInfo = defaultTireInfo

                // Tires are read by position: index 0 fills the lf views, 1 rf, 2 lr and 3 rr, and
                // entries past index 3 are ignored. Each present tire ORs its pressure flag, its
                // temperature flag and its inverted battery flag into the three warnings. A
                // missing position is bound with defaultTireInfo and adds no warning. Example: a
                // two-item list fills lf and rf, shows placeholders for lr and rr, and warns only
                // if one of the first two tires does.
                if (tireInfos.isNotEmpty()) {
                    tireInfo = tireInfos[0]
                    isPressureWarning = tireInfo.isPressureWarning
                    isTemperatureWarning = tireInfo.isTemperatureWarning
                    isBatteryWarning = !tireInfo.isBatteryOk
                    bindTireViews(
                        R.id.tpms_pressure_lf,
                        R.id.tpms_unit_lf,
                        R.id.tpms_temperature_lf,
                        R.id.tpms_battery_lf,
                        tireInfo,
                        remoteViews
                    )
                } else {
                    bindTireViews(
                        R.id.tpms_pressure_lf,
                        R.id.tpms_unit_lf,
                        R.id.tpms_temperature_lf,
                        R.id.tpms_battery_lf,
                        defaultTireInfo,
                        remoteViews
                    )
                }

                if (tireInfos.size > 1) {
                    tireInfo = tireInfos[1]
                    isPressureWarning = isPressureWarning or tireInfo.isPressureWarning
                    isTemperatureWarning = isTemperatureWarning or tireInfo.isTemperatureWarning
                    isBatteryWarning = isBatteryWarning or !tireInfo.isBatteryOk
                } else {
                    tireInfo = defaultTireInfo
                }
                // rf is bound after the if/else, so the same call serves both the real second tire
                // and the placeholder; lr below follows the same pattern.
                bindTireViews(
                    R.id.tpms_pressure_rf,
                    R.id.tpms_unit_rf,
                    R.id.tpms_temperature_rf,
                    R.id.tpms_battery_rf,
                    tireInfo,
                    remoteViews
                )

                if (tireInfos.size > 2) {
                    tireInfo = tireInfos[2]
                    isPressureWarning = isPressureWarning or tireInfo.isPressureWarning
                    isTemperatureWarning = isTemperatureWarning or tireInfo.isTemperatureWarning
                    isBatteryWarning = isBatteryWarning or !tireInfo.isBatteryOk
                } else {
                    tireInfo = defaultTireInfo
                }
                bindTireViews(
                    R.id.tpms_pressure_lr,
                    R.id.tpms_unit_lr,
                    R.id.tpms_temperature_lr,
                    R.id.tpms_battery_lr,
                    tireInfo,
                    remoteViews
                )

                if (tireInfos.size > 3) {
                    tireInfo = tireInfos[3]
                    isPressureWarning = isPressureWarning or tireInfo.isPressureWarning
                    isTemperatureWarning = isTemperatureWarning or tireInfo.isTemperatureWarning
                    isBatteryWarning = isBatteryWarning or !tireInfo.isBatteryOk
                    bindTireViews(
                        R.id.tpms_pressure_rr,
                        R.id.tpms_unit_rr,
                        R.id.tpms_temperature_rr,
                        R.id.tpms_battery_rr,
                        tireInfo,
                        remoteViews
                    )
                } else {
                    bindTireViews(
                        R.id.tpms_pressure_rr,
                        R.id.tpms_unit_rr,
                        R.id.tpms_temperature_rr,
                        R.id.tpms_battery_rr,
                        defaultTireInfo,
                        remoteViews
                    )
                }

                // Show or hide warnings
                if (isPressureWarning) {
                    // Each badge reflects the OR across the tires bound from real data, so one
                    // flagged tire is enough to show it.
                    remoteViews.setViewVisibility(R.id.widget_tire_pressure_warning, View.VISIBLE)
                } else {
                    remoteViews.setViewVisibility(R.id.widget_tire_pressure_warning, View.GONE)
                }
                if (isTemperatureWarning) {
                    remoteViews.setViewVisibility(R.id.widget_temperature_warning, View.VISIBLE)
                } else {
                    remoteViews.setViewVisibility(R.id.widget_temperature_warning, View.GONE)
                }
                if (isBatteryWarning) {
                    remoteViews.setViewVisibility(R.id.widget_battery_warning, View.VISIBLE)
                } else {
                    remoteViews.setViewVisibility(R.id.widget_battery_warning, View.GONE)
                }

                // Apply updates to widget
                AppWidgetManager.getInstance(context)
                    .updateAppWidget(
                        ComponentName(context, VMTPMSWidgetProvider::class.java),
                        remoteViews
                    )
            } else if (refreshCountdown == 0) {
                // Reached only when authorized, no data has arrived and the countdown has hit 0.
                // It swaps the loading icon for the error icon and shows the failure text. The
                // warning badges are not touched here.
                val layoutId = layoutId

                val remoteViews = RemoteViews(context.packageName, layoutId)
                AppWidgetManager.getInstance(context)
                    .updateAppWidget(
                        ComponentName(context, VMTPMSWidgetProvider::class.java),
                        remoteViews.apply {
                            setViewVisibility(
                                R.id.tpms_widget_infomation_container,
                                View.GONE
                            )
                            setViewVisibility(
                                R.id.tpms_widget_car_image_layer,
                                View.GONE
                            )
                            setViewVisibility(
                                R.id.tpms_widget_message_box,
                                View.VISIBLE
                            )
                            setViewVisibility(
                                R.id.tpms_widget_message_error_icon,
                                View.VISIBLE
                            )
                            setViewVisibility(
                                R.id.tpms_widget_message_loading_icon,
                                View.GONE
                            )
                            setTextViewText(
                                R.id.tpms_widget_description_error_text_view,
                                "Không lấy được thông tin"
                            )
                        }
                    )
            }
        } else {
            // Not authorized: hides the grid and all three warning badges, then shows the error
            // icon with the login text. This runs on every tick, so it keeps overwriting any other
            // state until authStatus becomes "auth".
            val layoutId = layoutId

            val remoteViews = RemoteViews(context.packageName, layoutId)
            AppWidgetManager.getInstance(context)
                .updateAppWidget(
                    ComponentName(context, VMTPMSWidgetProvider::class.java),
                    remoteViews.apply {
                        setViewVisibility(
                            R.id.tpms_widget_infomation_container,
                            View.GONE
                        )
                        setViewVisibility(
                            R.id.tpms_widget_car_image_layer,
                            View.GONE
                        )
                        setViewVisibility(
                            R.id.widget_tire_pressure_warning,
                            View.GONE
                        )
                        setViewVisibility(
                            R.id.widget_temperature_warning,
                            View.GONE
                        )
                        setViewVisibility(
                            R.id.widget_battery_warning,
                            View.GONE
                        )
                        setViewVisibility(
                            R.id.tpms_widget_message_box,
                            View.VISIBLE
                        )
                        setViewVisibility(
                            R.id.tpms_widget_message_error_icon,
                            View.VISIBLE
                        )
                        setViewVisibility(
                            R.id.tpms_widget_message_loading_icon,
                            View.GONE
                        )
                        setTextViewText(
                            R.id.tpms_widget_description_error_text_view,
                            "Đăng nhập!"
                        )
                    }
                )
        }
    }

    fun showTouchToOpen() {
        // Sets an empty list rather than null, so later authorized ticks take the data branch and
        // bind placeholders at all four positions instead of waiting for the countdown. The
        // message lasts only until the next tick, which redraws either that placeholder grid or
        // the login prompt.
        tireInfos = mutableListOf()

        val layoutId = layoutId

        val remoteViews = RemoteViews(context.packageName, layoutId)
        AppWidgetManager.getInstance(context)
            .updateAppWidget(
                ComponentName(context, VMTPMSWidgetProvider::class.java),
                remoteViews.apply {
                    setViewVisibility(
                        R.id.tpms_widget_infomation_container,
                        View.GONE
                    )
                    setViewVisibility(
                        R.id.tpms_widget_car_image_layer,
                        View.GONE
                    )
                    setViewVisibility(
                        R.id.widget_tire_pressure_warning,
                        View.GONE
                    )
                    setViewVisibility(
                        R.id.widget_temperature_warning,
                        View.GONE
                    )
                    setViewVisibility(
                        R.id.widget_battery_warning,
                        View.GONE
                    )
                    setViewVisibility(
                        R.id.tpms_widget_message_box,
                        View.VISIBLE
                    )
                    setViewVisibility(
                        R.id.tpms_widget_message_error_icon,
                        View.VISIBLE
                    )
                    setViewVisibility(
                        R.id.tpms_widget_message_loading_icon,
                        View.GONE
                    )
                    setTextViewText(
                        R.id.tpms_widget_description_error_text_view,
                        "Chạm để mở ứng dụng"
                    )
                }
            )
    }

    /**
     * Only stores the id; the widget is redrawn with it on the next refresh or showTouchToOpen,
     * not right away.
     */
    fun setLayoutId(value: Int) {
        this.layoutId = value
    }

    fun stop() {
        // The field is set back to null so a later start can schedule a new Timer, since a
        // cancelled Timer cannot take new tasks.
        timer?.cancel()
        timer = null
        LocalBroadcastManager.getInstance(context).unregisterReceiver(modeReceiver)
    }

    /**
     * Synchronized like refresh, so the status write and the immediate redraw cannot interleave
     * with a timer tick; this extra refresh also decrements refreshCountdown.
     */
    @Synchronized
    fun setAuthStatus(authStatus: String) {
        this.authStatus = authStatus
        refresh()
    }

    private inner class ModeChangeReceiver : BroadcastReceiver() {
        /**
         * Any value other than exactly "tpms_small" selects the large layout, including a missing
         * extra, because a null String compared with equals gives false. The comparison is
         * case-sensitive.
         */
        override fun onReceive(context: Context, intent: Intent) {
            setLayoutId(
                if (intent.getStringExtra("changeMode").equals("tpms_small", ignoreCase = false)) {
                    R.layout.tpms_home_widget_layout
                } else {
                    R.layout.tpms_home_widget_large_layout
                }
            )
        }
    }

    /**
     * Writes the pressure, temperature and battery views for one tire into the given RemoteViews
     * and returns that same mutated object; the callers in refresh ignore the return value.
     */
    @SuppressLint("StringFormatMatches")
    fun bindTireViews(
        pressureTextId: Int,
        unitTextId: Int,
        temperatureTextId: Int,
        batteryImageId: Int,
        tireInfo: TireInfo,
        remoteView: RemoteViews
    ): RemoteViews {
        // Bind pressure value
        val pressureText: String? = context.getString(
            R.string.tpms_pressure,
            tireInfo.pressure?.div(100)?.let { "%.1f".format(Locale.ENGLISH, it) }
        )
        // pressureText divides the pressure by 100 and keeps one decimal with an English locale,
        // so 250.0 becomes "2.5" with a dot before it goes into tpms_pressure. A null or negative
        // pressure shows "--" instead, while 0.0 still shows "0.0".
        val pressureValue: Double? = tireInfo.pressure
        remoteView.setTextViewText(
            pressureTextId,
            if (pressureValue != null && !(pressureValue < 0)) pressureText else "--"
        )
        // When the tire warns, the value and unit turn red; otherwise both are set to -1, the ARGB
        // int for opaque white.
        val warningColor = "#F5222D"
        if (tireInfo.isPressureWarning) {
            remoteView.setTextColor(
                pressureTextId,
                Color.parseColor(warningColor)
            )
            remoteView.setTextColor(
                unitTextId,
                Color.parseColor(warningColor)
            )
        } else {
            remoteView.setTextColor(pressureTextId, -1)
            remoteView.setTextColor(unitTextId, -1)
        }

        // Bind temperature value
        val temperatureText: String? = context.getString(
            R.string.tpms_temperature,
            tireInfo.temperature,
            "C"
        )
        // Temperature goes into tpms_temperature unscaled, with "C" as a separate format argument;
        // as with pressure, a null or negative value shows "--".
        val temperatureValue: Double? = tireInfo.temperature
        remoteView.setTextViewText(
            temperatureTextId,
            if (temperatureValue != null && !(temperatureValue < 0)) temperatureText else "--"
        )
        // Only the temperature text changes color here, since the temperature has no separate unit
        // view.
        if (tireInfo.isTemperatureWarning) {
            remoteView.setTextColor(
                temperatureTextId,
                Color.parseColor(warningColor)
            )
        } else {
            remoteView.setTextColor(temperatureTextId, -1)
        }

        // Full icon when isBatteryOk is true, empty icon otherwise, matching the inverted flag
        // that refresh uses for the battery warning.
        remoteView.setImageViewResource(
            batteryImageId,
            if (tireInfo.isBatteryOk) R.drawable.battery_full else R.drawable.battery_empty
        )
        return remoteView
    }

    /**
     * Only stores the list; it appears on the next authorized tick, about a second later at most.
     */
    fun setTireInfos(list: List<TireInfo>): Unit {
        this.tireInfos = list
    }
}

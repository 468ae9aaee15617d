package app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import vn.dorletro.live.R
import vn.dorletro.live.homewidget.VMOnlySpeedLimitWidgetProvider

class OnlySpeedLimitWidgetHelper {
    companion object OnlySpeedLimitUpdater {
        /**
         * The component names every placed instance of this provider, so one update reaches all of
         * them.
         */
        fun getComponent(context: Context): ComponentName {
            return ComponentName(context, VMOnlySpeedLimitWidgetProvider::class.java)
        }
        /**
         * Always uses the fixed speed-limit layout and sets only its text, as a partial update that
         * leaves every other view as it is.
         */
        fun updateText(context: Context, status: String): Unit {
            val remoteViews =
                RemoteViews(context.packageName, R.layout.only_speedlimit_widget_layout)
            val widgetManager = AppWidgetManager.getInstance(context)
            widgetManager
                .partiallyUpdateAppWidget(
                    widgetManager.getAppWidgetIds(getComponent(context)),
                    remoteViews.apply {
                        setTextViewText(R.id.speed_limit_widget_text_view, status)
                    }
                )
        }
    }
}

package app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import vn.dorletro.live.R
import vn.dorletro.live.homewidget.VMAlertWidgetProvider

class AlertWidgetHelper {
    companion object SpeedLimitUpdater {
        /**
         * Sets only the speed-limit text as a partial update, so other views keep their state, and
         * layoutId must contain speed_limit_widget_text_view.
         */
        fun updateText(context: Context, layoutId: Int, status: String) {
            val remoteViews = RemoteViews(context.packageName, layoutId)
            val widgetManager = AppWidgetManager.getInstance(context)
            widgetManager
                .partiallyUpdateAppWidget(
                    widgetManager.getAppWidgetIds(ComponentName(context, VMAlertWidgetProvider::class.java)),
                    remoteViews.apply {
                        setTextViewText(R.id.speed_limit_widget_text_view, status)
                    }
                )
        }
    }
}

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
         * Sets only the speed-limit text. The whole view is replaced, so other views revert to
         * their layout defaults, and layoutId must contain speed_limit_widget_text_view.
         */
        fun updateText(context: Context, layoutId: Int, status: String) {
            val remoteViews = RemoteViews(context.packageName, layoutId)
            AppWidgetManager.getInstance(context)
                .updateAppWidget(
                    ComponentName(context, VMAlertWidgetProvider::class.java),
                    remoteViews.apply {
                        setTextViewText(R.id.speed_limit_widget_text_view, status)
                    }
                )
        }
    }
}

/*
 * Builds the ComponentName that identifies the sticky-alert widget provider, for callers that
 * address its widgets through AppWidgetManager.
 */
package app.widget

import android.content.ComponentName
import android.content.Context
import vn.dorletro.live.homewidget.VMOnlyStickyAlertWidgetProvider

class StickyAlertWidgetHelper {
    companion object StickyAlertUpdater {
        fun getComponent(context: Context): ComponentName {
            return ComponentName(context, VMOnlyStickyAlertWidgetProvider::class.java)
        }
    }
}

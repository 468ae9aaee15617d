package vn.dorletro.live.homewidget

import vn.dorletro.live.R

/** The two sticky alerts only (app.widget.AlertWidgetUpdater repaints it). */
class VMOnlyStickyAlertWidgetProvider : HomeWidgetProvider(null, "only_sticky", "only_sticky", null, R.id.only_sticky_alert_rootview) {
    override fun layoutFor(mode: String): Int = R.layout.only_sticky_alert_widget_layout
}

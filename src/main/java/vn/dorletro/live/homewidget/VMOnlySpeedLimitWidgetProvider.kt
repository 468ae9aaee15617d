package vn.dorletro.live.homewidget

import vn.dorletro.live.R

/** Speed and speed limit only (app.widget.AlertWidgetUpdater repaints it). */
class VMOnlySpeedLimitWidgetProvider : HomeWidgetProvider(null, "only_speedlimit", "only_speedlimit", null, R.id.only_speedlimit_bg_widget_rootview) {
    override fun layoutFor(mode: String): Int = R.layout.only_speedlimit_widget_layout
}

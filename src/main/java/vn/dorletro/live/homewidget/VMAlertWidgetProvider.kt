package vn.dorletro.live.homewidget

import app.widget.AlertModeConfig
import vn.dorletro.live.R

/** Speed, speed limit and the next two alerts (app.widget.AlertWidgetUpdater repaints it). */
class VMAlertWidgetProvider : HomeWidgetProvider(
    AlertModeConfig(R.layout.alerts_large_layout, R.layout.alerts_layout, "alerts_widget_mode", "alerts_mode"),
    "alerts_small", "alerts_large", "alerts-widget-change-mode", R.id.al_root_bg,
)

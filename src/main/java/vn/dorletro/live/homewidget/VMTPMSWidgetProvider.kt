package vn.dorletro.live.homewidget

import android.content.Intent
import app.widget.AlertModeConfig
import vn.dorletro.live.R

/** The four tyres (app.widget.TpmsWidgetController repaints it); a tap opens the TPMS screen. */
class VMTPMSWidgetProvider : HomeWidgetProvider(
    AlertModeConfig(R.layout.tpms_home_widget_large_layout, R.layout.tpms_home_widget_layout, "tpms_widget_mode", "tpms_mode"),
    "tpms_small", "tpms_large", "tpms-widget-change-mode", R.id.tpms_widget_root,
) {
    override fun tapExtras(intent: Intent) {
        intent.putExtra("tpmsScreen", "1")
    }
}

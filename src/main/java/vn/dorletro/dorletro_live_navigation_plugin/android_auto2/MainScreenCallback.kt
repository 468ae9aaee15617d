package vn.dorletro.dorletro_live_navigation_plugin.android_auto2

import app.auto.CarBridgePlugin

/**
 * A route chosen in the route preview: becomes the selected route, is reported to Dart as
 * `tripRouteIndexSelected` with its id, and the preview is redrawn with it.
 */
class MainScreenCallback(private val screen: DORLETROLiveAndroidAutoMainScreen) : (Int) -> Unit {
    override fun invoke(index: Int) {
        screen.setSelectedIndex(index)
        screen.getSelectedRoute()?.let { CarBridgePlugin.getInstance()?.sendTripRouteIndexSelected(it.id) }
        screen.showNavigationScreen()
    }
}

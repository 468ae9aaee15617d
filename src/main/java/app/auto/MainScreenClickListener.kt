/*
 * Handles a click on the main car screen. It takes the selected route, returns early when there is
 * none, and otherwise sends that route's id in a start-trip request through the CarBridgePlugin
 * singleton.
 */
package app.auto

import androidx.car.app.model.OnClickListener
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.DORLETROLiveAndroidAutoMainScreen

class MainScreenClickListener(
    val screen: DORLETROLiveAndroidAutoMainScreen,
) : OnClickListener {
    override fun onClick() {
        val trip = screen.getSelectedRoute()
        val trips = trip ?: return
        CarBridgePlugin
            .getInstance()
            ?.sendStartTripRequest(
                routeId = trips.id,
            )
    }
}

/*
 * Maps a trip route to its id; RoutePreviewScreen uses it to join route ids into a change key.
 */
package app.auto

import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.car_components.CarNavigationManager

internal object RouteItemMapper : (CarNavigationManager.DORLETROCarTripRoute) -> String {
    override fun invoke(it: CarNavigationManager.DORLETROCarTripRoute) = it.id
}

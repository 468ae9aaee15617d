/*
 * Names navigation operations and maps each to a string key through rawValue.
 */
package vn.dorletro.dorletro_live_navigation_plugin.infrastructure.controller.core

import androidx.annotation.Keep

@Keep
enum class NavigationMethodHandler {
    RouteChanged,
    StartTripSession,
    EndTripSession,
    FailedToGetNewRoute,
    /**
     * Unlike the other constants, this one starts lowercase, so its name already equals its key,
     * setRoutes.
     */
    setRoutes;

    open val rawValue: String
        get() {
            return when (this) {
                RouteChanged -> "routeChanged"
                StartTripSession -> "startTripSession"
                EndTripSession -> "endTripSession"
                FailedToGetNewRoute -> "failedToGetNewRoute"
                setRoutes -> "setRoutes"
            }
        }
}

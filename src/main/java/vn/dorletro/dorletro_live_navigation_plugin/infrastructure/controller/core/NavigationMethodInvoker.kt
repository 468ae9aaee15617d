/*
 * Names three navigation progress events and maps each to its string key through rawValue, so
 * OnRouteProgress becomes onRouteProgress.
 */
package vn.dorletro.dorletro_live_navigation_plugin.infrastructure.controller.core

import androidx.annotation.Keep

@Keep
enum class NavigationMethodInvoker {
    OnRoutesSet,
    OnFullRouteProgressWithCurrentRoute,
    OnRouteProgress;

    open val rawValue: String
        get() {
            // The when is exhaustive, so any new event needs a branch here.
            return when (this) {
                OnRoutesSet -> "onRoutesSet"
                OnFullRouteProgressWithCurrentRoute -> "onFullRouteProgressWithCurrentRoute"
                OnRouteProgress -> "onRouteProgress"
            }
        }
}

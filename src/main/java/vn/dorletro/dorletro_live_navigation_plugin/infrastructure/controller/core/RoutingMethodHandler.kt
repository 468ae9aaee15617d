/*
 * Holds one routing operation, SelectRouteAt, whose rawValue string key is selectRouteAt.
 */
package vn.dorletro.dorletro_live_navigation_plugin.infrastructure.controller.core

import androidx.annotation.Keep

@Keep
enum class RoutingMethodHandler {
    SelectRouteAt;

    open val rawValue: String
        get() {
            return when (this) {
                SelectRouteAt -> "selectRouteAt"
            }
        }
}

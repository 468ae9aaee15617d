/*
 * Holds one event kind, OnStyleLoaded, whose rawValue string key is onStyleLoaded.
 */
package vn.dorletro.dorletro_live_navigation_plugin.infrastructure.controller.core

import androidx.annotation.Keep

@Keep
enum class MapMethodInvoker {
    OnStyleLoaded;

    open val rawValue: String
        get() {
            return when (this) {
                OnStyleLoaded -> "onStyleLoaded"
            }
        }
}

/*
 * Names map-level operations for style, options, symbols, images, arrows, frame rate, route
 * gradient and location, and maps each to a string key through rawValue. Each key is the constant
 * name with a lowercase first letter. Only that first letter changes, so SetMaximumFPS keeps its
 * capital run and becomes setMaximumFPS.
 */
package vn.dorletro.dorletro_live_navigation_plugin.infrastructure.controller.core

import androidx.annotation.Keep

@Keep
enum class MapMethodHandler {
    WaitForMap,
    SetStyleString,
    UpdateMapOptions,
    AddSymbols,
    AddImage,
    RemoveAllSymbols,
    RemoveSymbols,
    AddArrow,
    RemoveArrow,
    SetMaximumFPS,
    SetRouteLineGradient,
    UpdateLocation;

    open val rawValue: String
        get() {
            // The when is exhaustive, so a new operation needs its branch here.
            return when (this) {
                WaitForMap -> "waitForMap"
                SetStyleString -> "setStyleString"
                UpdateMapOptions -> "updateMapOptions"
                AddSymbols -> "addSymbols"
                AddImage -> "addImage"
                RemoveAllSymbols -> "removeAllSymbols"
                RemoveSymbols -> "removeSymbols"
                AddArrow -> "addArrow"
                RemoveArrow -> "removeArrow"
                SetMaximumFPS -> "setMaximumFPS"
                SetRouteLineGradient -> "setRouteLineGradient"
                UpdateLocation -> "updateLocation"
            }
        }

}

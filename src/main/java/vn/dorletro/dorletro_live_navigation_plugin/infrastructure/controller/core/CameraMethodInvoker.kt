/*
 * Names five camera event kinds and maps each to a lowerCamelCase string key through rawValue, so
 * OnCameraIdle becomes onCameraIdle.
 */
package vn.dorletro.dorletro_live_navigation_plugin.infrastructure.controller.core

import androidx.annotation.Keep

@Keep
enum class CameraMethodInvoker {
    OnCameraMoveStarted,
    OnCameraMove,
    OnCameraIdle,
    OnCameraTrackingModeChanged,
    OnLocationRenderModeChanged;

    open val rawValue: String
        get() {
            // The when is exhaustive, so a new event needs its own branch here or the build fails.
            return when (this) {
                OnCameraMoveStarted -> "onCameraMoveStarted"
                OnCameraMove -> "onCameraMove"
                OnCameraIdle -> "onCameraIdle"
                OnCameraTrackingModeChanged -> "onCameraTrackingModeChanged"
                OnLocationRenderModeChanged -> "onLocationRenderModeChanged"
            }
        }
}

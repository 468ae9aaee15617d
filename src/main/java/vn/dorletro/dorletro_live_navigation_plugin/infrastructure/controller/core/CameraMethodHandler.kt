/*
 * Lists camera operations and gives each one a fixed string key through rawValue. Each key is the
 * constant name with its first letter lowercased, so MoveCameraByNewLatLng becomes
 * moveCameraByNewLatLng. The mapping is spelled out in a when rather than taken from name.
 * Renaming a constant therefore leaves its string unchanged, and changing a key means editing its
 * branch by hand.
 */
package vn.dorletro.dorletro_live_navigation_plugin.infrastructure.controller.core

import androidx.annotation.Keep

@Keep
enum class CameraMethodHandler {
    UpdateCameraTrackingMode,
    UpdateLocationRenderMode,
    UpdatePaddingWhileTracking,
    MoveCamera,
    MoveCameraByNewLatLng,
    MoveCameraByNewLatLngZoom,
    AnimateCameraZoomTo,
    AnimateCameraScrollBy,
    AnimateCameraNewLatLng,
    AnimateCameraNewLatLngZoom,
    AnimateCameraNewLatLngBounds,
    ToScreenLocation,
    ToIntersectionPoint,
    PointToLatLng,
    TiltTo,
    AnimateNewCameraPosition,
    UpdatePaddingImmediately,
    UpdateCamera,
    GetCameraForLatLngBounds,
    ZoomWhileTracking,
    TiltWhileTracking,
    ZoomAndTiltWhileTracking;

    /**
     * Returns the literal key for this constant. No constant body overrides it, so every constant
     * uses this one getter.
     */
    open val rawValue: String
        get() {
            // The when lists every constant and has no else branch, so adding a constant without a
            // matching line here fails to compile.
            return when (this) {
                UpdateCameraTrackingMode -> "updateCameraTrackingMode"
                UpdateLocationRenderMode -> "updateLocationRenderMode"
                UpdatePaddingWhileTracking -> "updatePaddingWhileTracking"
                MoveCamera -> "moveCamera"
                MoveCameraByNewLatLng -> "moveCameraByNewLatLng"
                MoveCameraByNewLatLngZoom -> "moveCameraByNewLatLngZoom"
                AnimateCameraZoomTo -> "animateCameraZoomTo"
                AnimateCameraScrollBy -> "animateCameraScrollBy"
                AnimateCameraNewLatLng -> "animateCameraNewLatLng"
                AnimateCameraNewLatLngZoom -> "animateCameraNewLatLngZoom"
                AnimateCameraNewLatLngBounds -> "animateCameraNewLatLngBounds"
                ToScreenLocation -> "toScreenLocation"
                ToIntersectionPoint -> "toIntersectionPoint"
                PointToLatLng -> "pointToLatLng"
                TiltTo -> "tiltTo"
                AnimateNewCameraPosition -> "animateNewCameraPosition"
                UpdatePaddingImmediately -> "updatePaddingImmediately"
                UpdateCamera -> "updateCamera"
                GetCameraForLatLngBounds -> "getCameraForLatLngBounds"
                ZoomWhileTracking -> "zoomWhileTracking"
                TiltWhileTracking -> "tiltWhileTracking"
                ZoomAndTiltWhileTracking -> "zoomAndTiltWhileTracking"

            }
        }

}

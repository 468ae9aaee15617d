/*
 * Puts a map drawn on a car host's Surface and exposes it to Dart over the shared messenger.
 * Construction builds the MapSurface, then controllers for style, camera, projection, animation
 * and UI settings. It registers each one on the messenger under a single suffix and installs
 * itself as the handler for a plain method channel before it reports readiness. dispose undoes
 * this: it reports not-ready, disposes the controller, clears every registration and destroys the
 * surface. safeCameraPadding is the only mutable field, and the getSafeCameraPadding call reads it
 * back.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto3

import plugin2.DorletroLiveNavigationPlugin.Shared

import app.map2.AttributionSettingsImpl
import app.map2.CompassSettingsImpl
import app.map2.GesturesSettingsImpl
import app.map2.LocationComponentSettingsImpl
import app.map2.LogoSettingsImpl
import app.map2.MapController2
import app.map2.ScaleBarSettingsImpl
import app.map2.StyleManagerImpl

import android.view.Surface

import androidx.car.app.CarContext
import androidx.lifecycle.DefaultLifecycleObserver

import app.auto.CarBridgePlugin
import app.dorletro.view.ChannelSuffixMessenger

import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapSurface
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.mapbox_maps.AnimationController
import com.mapbox.maps.mapbox_maps.CameraController
import com.mapbox.maps.mapbox_maps.MapProjectionController
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.Projection
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.StyleManager
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager
import com.mapbox.maps.mapbox_maps.pigeons._CameraManager
import com.mapbox.maps.mapbox_maps.pigeons._LocationComponentSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons._MapInterface

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import unnamed.MapInterfaceImpl

class DORLETROLiveCarMapSurfaceV3(
    context: CarContext,
    surface: Surface,
    mapInitOptions: MapInitOptions
) : DefaultLifecycleObserver, MethodChannel.MethodCallHandler {
    /**
     * This is created when the property initializer runs. That happens before the init block below
     * because it is declared earlier, so mapboxMap is already usable there. Each read of mapboxMap
     * goes through this one surface, so every controller shares one map.
     */
    val mapSurface: MapSurface = MapSurface(context, surface, mapInitOptions)
    val mapboxMap: MapboxMap
        get() = mapSurface.mapboxMap

    private val suffix: String
    private val messageHost: Shared.BroadcastMessenger
    /**
     * Assigned from outside. Until it is set, getSafeCameraPadding replies with null.
     */
    public var safeCameraPadding: EdgeInsets? = null

    private val methodChannel: MethodChannel
    private val styleManagerImpl: StyleManagerImpl
    private val mapInterfaceImpl: MapInterfaceImpl
    val mapSurfaceController: MapController2

    init {
        messageHost = Shared.getMessenger()
        suffix = "10120182471999"
        // This repeats the same literal as suffix rather than reading the field, so changing one
        // without the other would give this messenger a different suffix from the handlers
        // registered below.
        var suffixMessenger = ChannelSuffixMessenger(messageHost, "10120182471999")

        mapSurfaceController = MapController2(context, mapSurface, suffixMessenger)
        styleManagerImpl = StyleManagerImpl(context, mapboxMap)
        var cameraManagerImpl = CameraController(this.mapboxMap, context)
        var projectionImpl = MapProjectionController(this.mapboxMap)
        this.mapInterfaceImpl = MapInterfaceImpl(mapboxMap, mapSurface, context)
        var animationManagerImpl = AnimationController(this.mapboxMap, context)

        var locationComponentSettings = LocationComponentSettingsImpl(mapSurface = mapSurface, context = context)
        var gesturesSettings = GesturesSettingsImpl(mapSurface = mapSurface, context = context)
        var logoSettings = LogoSettingsImpl(mapSurface = mapSurface, context = context)
        var attributionSettings = AttributionSettingsImpl(mapSurface = mapSurface, context = context)
        var scaleBarSettings = ScaleBarSettingsImpl(mapSurface = mapSurface, context = context)
        var compassSettings = CompassSettingsImpl(mapSurface = mapSurface, context = context)

        // Each setUp binds an implementation on messageHost under suffix. dispose passes null to
        // each of these eleven APIs under the same suffix to unbind them.
        StyleManager.setUp(messageHost, styleManagerImpl, suffix)
        _CameraManager.setUp(messageHost, cameraManagerImpl, suffix)
        Projection.setUp(messageHost, projectionImpl, suffix)
        _MapInterface.setUp(messageHost, mapInterfaceImpl, suffix)
        _AnimationManager.setUp(messageHost, animationManagerImpl, suffix)
        _LocationComponentSettingsInterface.setUp(messageHost, locationComponentSettings, suffix)
        LogoSettingsInterface.setUp(messageHost, logoSettings, suffix)
        GesturesSettingsInterface.setUp(messageHost, gesturesSettings, suffix)
        AttributionSettingsInterface.setUp(messageHost, attributionSettings, suffix)
        ScaleBarSettingsInterface.setUp(messageHost, scaleBarSettings, suffix)
        CompassSettingsInterface.setUp(messageHost, compassSettings, suffix)
        // This channel's whole name is suffix, and onMethodCall below answers on it.
        methodChannel = MethodChannel(messageHost, suffix)
        methodChannel.setMethodCallHandler(this)


        // Readiness is reported only after every handler is registered. Dart's reply is not
        // waited on: an error reply (as when Dart has no handler) is dropped.
        val alertChannel = CarBridgePlugin.getInstance()?.getAlertChannel()
        alertChannel?.carMapReadyStatusChanged(true) { }
    }

    /**
     * Readiness is reported false before anything is torn down. Dart's reply is dropped here as it
     * is in init.
     */
    fun dispose() {
        val alertChannel = CarBridgePlugin.getInstance()?.getAlertChannel()
        alertChannel?.carMapReadyStatusChanged(false) { }
        mapSurfaceController?.dispose()
        // Every handler is cleared before mapSurface.onDestroy, so no call that arrives through
        // these registrations reaches a destroyed map.
        methodChannel.setMethodCallHandler(null)
        StyleManager.setUp(messageHost, null, suffix)
        _CameraManager.setUp(messageHost, null, suffix)
        Projection.setUp(messageHost, null, suffix)
        _MapInterface.setUp(messageHost, null, suffix)
        _AnimationManager.setUp(messageHost, null, suffix)
        _LocationComponentSettingsInterface.setUp(messageHost, null, suffix)
        LogoSettingsInterface.setUp(messageHost, null, suffix)
        GesturesSettingsInterface.setUp(messageHost, null, suffix)
        CompassSettingsInterface.setUp(messageHost, null, suffix)
        ScaleBarSettingsInterface.setUp(messageHost, null, suffix)
        AttributionSettingsInterface.setUp(messageHost, null, suffix)
        // The surface is destroyed last, after every registration that uses it has been removed.
        mapSurface.onDestroy()
    }

    /**
     * Only getSafeCameraPadding is answered. For insets left 10, top 20, right 30, bottom 40 the
     * reply is the list [10.0, 20.0, 30.0, 40.0], in left, top, right, bottom order. If no padding
     * has been set the reply is null. Any other method name gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if(call.method == "getSafeCameraPadding") {
            result.success(safeCameraPadding?.let { padding ->
                listOf(padding.left, padding.top, padding.right, padding.bottom)
            })
        } else {
            result.notImplemented()
        }
    }
}

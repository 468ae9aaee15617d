/*
 * Builds a new instance of each of the thirteen listed plugins and adds it to the given engine's
 * plugin registry, in the listed order.
 */
package io.flutter.plugins

import app.hud.channel.HudSdkPlugin
import io.flutter.embedding.engine.FlutterEngine

/** Adds every Flutter plugin of the app to an engine. */
object GeneratedPluginRegistrant {
    /**
     * JvmStatic lets Java code call registerWith directly on the class, without going through the
     * object's INSTANCE.
     */
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        val plugins = flutterEngine.plugins
        plugins.add(app.dorletro.view.LiveMapsPlugin())
        plugins.add(overlay.plugin.OverlayPlugin())
        plugins.add(plugin2.DorletroLiveNavigationPlugin())
        plugins.add(HudSdkPlugin())
        plugins.add(app.messaging.DashcamPlugin())
        plugins.add(app.g711.LiveMediaPlayerPlugin())
        plugins.add(websocket.player.WebsocketPlayerPlugin())
        plugins.add(tpms.TpmsPlugin())
        plugins.add(disk.space.DiskSpacePlugin())
        plugins.add(plugin.DorletroEcommercePlugin())
        plugins.add(app.permission.DeviceInfoPlugin())
        plugins.add(app.vad.VadPlugin())
        plugins.add(vn.dorletro.ort_extensions.OrtExtensionsPlugin())
    }
}

/*
 * Registers a VideoDecoderHandler on the "websocket_player_plugin" channel when attached to a
 * Flutter engine. On detach it unhooks the channel first, then releases the handler's codec,
 * surface and texture.
 */
package websocket.player

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/** WebsocketPlayerPlugin */
class WebsocketPlayerPlugin: FlutterPlugin {

  private lateinit var channel : MethodChannel
  private var handler: VideoDecoderHandler? = null

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(binding.binaryMessenger, "websocket_player_plugin")
    handler = VideoDecoderHandler(binding.flutterEngine)
    channel.setMethodCallHandler(handler)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    handler?.release()
    handler = null
  }
}

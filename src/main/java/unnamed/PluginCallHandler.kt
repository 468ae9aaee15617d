/*
 * Answers one channel call for a MapHostApi, with kind choosing the call: kind 0 removes the layer
 * named by the first argument, and any other kind replies with the camera pitch.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

class PluginCallHandler(@JvmField val api: MapHostApi, @JvmField val kind: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (kind) {
      0 -> {
        val args = message as List<Any?>
        val idArg = args[0] as String
        // Success replies listOf(null), or listOf(pitch) in the other branch. A thrown call is
        // sent as channelErrorDetails instead.
        val wrapped: List<Any?> = try {
          api.removeLayer(idArg)
          listOf(null)
        } catch (exception: Throwable) {
          PluginHelpers.channelErrorDetails(exception)
        }
        reply.reply(wrapped)
      }
      else -> {
        val wrapped: List<Any?> = try {
          listOf(api.getCameraPitch())
        } catch (exception: Throwable) {
          PluginHelpers.channelErrorDetails(exception)
        }
        reply.reply(wrapped)
      }
    }
  }
}

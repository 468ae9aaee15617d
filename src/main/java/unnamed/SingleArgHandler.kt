/*
 * Answers one channel call for a MapHostApi, with kind choosing the call: kind 0 removes the
 * source whose id is the first argument, and any other kind sets the camera zoom from a Double
 * argument.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

class SingleArgHandler(@JvmField val api: MapHostApi, @JvmField val kind: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (kind) {
      0 -> {
        val args = message as List<Any?>
        val idArg = args[0] as String
        // If removeSource throws, the error is sent back through channelErrorDetails.
        val wrapped: List<Any?> = try {
          api.removeSource(idArg)
          listOf(null)
        } catch (exception: Throwable) {
          PluginHelpers.channelErrorDetails(exception)
        }
        reply.reply(wrapped)
      }
      else -> {
        val args = message as List<Any?>
        // The first argument must arrive as a Double. This cast sits outside the try, so a
        // mismatch throws from onMessage instead of being replied.
        val valueArg = args[0] as Double
        val wrapped: List<Any?> = try {
          api.setCameraZoom(valueArg)
          listOf(null)
        } catch (exception: Throwable) {
          PluginHelpers.channelErrorDetails(exception)
        }
        reply.reply(wrapped)
      }
    }
  }
}

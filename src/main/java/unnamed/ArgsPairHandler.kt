/*
 * Answers one Flutter channel call for a MapHostApi, with kind choosing the call: kind 0 takes a
 * key and a value string and sets a custom property, and any other kind replies with isAttached.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

class ArgsPairHandler(@JvmField val api: MapHostApi, @JvmField val kind: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (kind) {
      0 -> {
        val args = message as List<Any?>
        val keyArg = args[0] as String
        val valueArg = args[1] as String
        // A throwing call is caught and sent back as PluginHelpers.channelErrorDetails. Success
        // sends listOf(null).
        val wrapped: List<Any?> = try {
          api.setCustomProperty(keyArg, valueArg)
          listOf(null)
        } catch (exception: Throwable) {
          PluginHelpers.channelErrorDetails(exception)
        }
        reply.reply(wrapped)
      }
      else -> {
        val wrapped: List<Any?> = try {
          listOf(api.isAttached())
        } catch (exception: Throwable) {
          PluginHelpers.channelErrorDetails(exception)
        }
        reply.reply(wrapped)
      }
    }
  }
}

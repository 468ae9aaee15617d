/*
 * Runs one of six CarApi calls picked by caseIndex, and any index above 4 goes to the removeLayers
 * case. The reply is a list holding the call's return value, a fixed boolean for the two calls
 * that return nothing, or the list from PluginHelpers.wrapError if the call throws. Only the cases
 * that read arguments cast message to a list, so the query cases accept any message, even null.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

/** Message handler for [CarApi] calls, selected by [caseIndex]. */
class StatefulApiMessageHandler(val api: CarApi, val caseIndex: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (caseIndex) {
      0 -> {
        val wrapped: List<Any?> = try {
          listOf(api.isMapReady())
        } catch (exception: Throwable) {
          PluginHelpers.wrapError(exception)
        }
        reply.reply(wrapped)
      }
      1 -> {
        val args = message as List<Any?>
        val layerIdArg = args[0] as String
        val wrapped: List<Any?> = try {
          listOf(api.hasLayer(layerIdArg))
        } catch (exception: Throwable) {
          PluginHelpers.wrapError(exception)
        }
        reply.reply(wrapped)
      }
      2 -> {
        val wrapped: List<Any?> = try {
          listOf(api.isRecalculating())
        } catch (exception: Throwable) {
          PluginHelpers.wrapError(exception)
        }
        reply.reply(wrapped)
      }
      3 -> {
        val args = message as List<Any?>
        // The argument is only type-checked; the call takes none.
        args[0] as Boolean
        val wrapped: List<Any?> = try {
          api.setEnabled()
          listOf(false)
        } catch (exception: Throwable) {
          PluginHelpers.wrapError(exception)
        }
        reply.reply(wrapped)
      }
      4 -> {
        val wrapped: List<Any?> = try {
          api.clearRoutes()
          // clearRoutes returns nothing, so success is reported as the constant true.
          listOf(true)
        } catch (exception: Throwable) {
          PluginHelpers.wrapError(exception)
        }
        reply.reply(wrapped)
      }
      else -> {
        val args = message as List<Any?>
        // Because of type erasure, this cast checks only that the value is a List. Non-string
        // elements pass here and fail only when one is used as a String.
        val layerIdsArg = args[0] as List<String?>
        val wrapped: List<Any?> = try {
          listOf(api.removeLayers(layerIdsArg))
        } catch (exception: Throwable) {
          PluginHelpers.wrapError(exception)
        }
        reply.reply(wrapped)
      }
    }
  }
}

/*
 * Unpacks a positional argument list from a Flutter channel message, calls the NavigationApi
 * method picked by the fixed `type`, and replies with the result wrapped in a one-element list. A
 * Throwable from the API call becomes error details from PluginHelpers.channelErrorDetails, which
 * are sent as the reply instead. The argument casts run before each try block, so a malformed
 * message throws out of onMessage instead of being replied as an error.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

// Message handler shared by several channels; `type` selects the API call.
class CarMapMessageHandler(private val api: NavigationApi, private val type: Int) :
      BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (type) {
      0 -> {
      val args = message as List<Any?>
      val showZoomLevelsArg = args[0] as String
      var wrapped: List<Any?>
      try {
        wrapped = listOf(api.hasFeature(showZoomLevelsArg))
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
  }

      1 -> {
      val arg = (message as List<Any?>)[0] as CarTrip_Args
      var wrapped: List<Any?>
      try {
        wrapped = listOf(api.removeMarker(arg))
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
  }

      2 -> {
      var wrapped: List<Any?>
      try {
        // This case never reads the message, so it may be null or an empty list.
        wrapped = listOf(api.hasRoute())
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
  }

      3 -> {
      val args = message as List<Any?>
      val optionsArg = args[0] as MapCameraPositionArgs
      var wrapped: List<Any?>
      try {
        wrapped = listOf(api.updateRouteOptions(optionsArg))
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
  }

      else -> {
      // Every type outside 0 to 3, negative values included, lands here and needs a list of at
      // least two elements.
      val args = message as List<Any?>
      val idArg = args[0] as String
      val optionsArg = args[1] as CarMapButton_Args
      var wrapped: List<Any?>
      try {
        wrapped = listOf(api.setMapParam(idArg, optionsArg))
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
  }
    }
  }

}

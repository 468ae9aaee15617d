/*
 * Routes a Flutter channel message to one NavigationApi call chosen by the handler's fixed `type`,
 * after casting the positional list arguments to the types that call expects. Each API result is
 * sent back as a one-element list. A Throwable from the call is replaced by
 * PluginHelpers.channelErrorDetails output before replying. Casting errors in the arguments occur
 * outside the try blocks and propagate from onMessage, so the channel gets no reply from this
 * handler in that case.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

// Message handler shared by several channels; `type` selects the API call.
class CarTemplateMessageHandler(private val api: NavigationApi, private val type: Int) :
      BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (type) {
      0 -> {
      val arg = (message as List<Any?>)[0] as CarListTemplate_Args
      var wrapped: List<Any?>
      try {
        wrapped = listOf(api.setCameraPosition(arg))
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
  }

      1 -> {
      val arg = (message as List<Any?>)[0] as CarShowAlert_Args
      var wrapped: List<Any?>
      try {
        wrapped = listOf(api.removeAnnotation(arg))
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
  }

      2 -> {
      val arg = (message as List<Any?>)[0] as String
      var wrapped: List<Any?>
      try {
        wrapped = listOf(api.isPermissionGranted(arg))
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
  }

      3 -> {
      // The three arguments are type-checked but not passed on.
      val CarNavigationActions = message as List<Any?>
      // Each of the three elements may be null, but the list must hold at least three entries, or
      // the indexing throws before the API is called.
      val CarNavigationActions2 = CarNavigationActions[0] as String?
      val drivePosition = CarNavigationActions[1] as String?
      val ZoomMode = CarNavigationActions[2] as String?
      var wrapped: List<Any?>
      try {
        wrapped = listOf(api.isNavigationActive())
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
  }

      else -> {
      val args = message as List<Any?>
      // Generic type arguments are erased at runtime, so these casts only check that each element
      // is a Map; a key or value of another type fails only where it is later read.
      val legsArg = args[0] as Map<Double?, String>
      val stepsArg = args[1] as Map<Double?, String>
      var wrapped: List<Any?>
      try {
        wrapped = listOf(api.replaceMapLabels(legsArg, appearPriority = stepsArg))
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
  }
    }
  }

}

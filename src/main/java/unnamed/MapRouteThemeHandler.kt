/*
 * Handles one Flutter channel message by calling a MapHostApi method chosen by mode and replying
 * with a list. Mode 0 updates a layer from four arguments, mode 1 passes a MapRouteThemeArgs to
 * setCameraListener, and any other mode returns getCamera's result. A throwing call is answered
 * with PluginHelpers.wrapError's list.
 */
package unnamed

import app.platform.PluginHelpers
import io.flutter.plugin.common.BasicMessageChannel

class MapRouteThemeHandler(private val _api: MapHostApi, private val mode: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, channelResult: BasicMessageChannel.Reply<Any?>) {
    when (mode) {
    0 -> {
      val args = message as List<Any?>
            val idParamArg = args[0] as String
            val optionParamArg = args[1] as String?
            val valueParamArg = args[2] as String?
            val styleSelector = args[3].let { num -> if (num is Int) num.toLong() else num as Long? }
      val wrapped: List<Any?> = try {
        _api.updateLayer(idParamArg, optionParamArg, valueParamArg, styleSelector)
        listOf(null)
      } catch (exception: Throwable) {
        PluginHelpers.wrapError(exception)
      }
      channelResult.reply(wrapped)
        }
    1 -> {
      val args = message as List<Any?>
            val paddingOptionArg = args[0] as MapRouteThemeArgs
       var wrapped: List<Any?>
      try {
        _api.setCameraListener(paddingOptionArg)
        wrapped = listOf(null)
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.wrapError(exception)
      }
       channelResult.reply(wrapped)
        }
    else ->  {
      // This branch reads nothing from the message, so a null message still gets a reply.
      var wrapped: List<Any?>
      try {
        wrapped = listOf(_api.getCamera())
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.wrapError(exception)
      }
      channelResult.reply(wrapped)
        }
    }
  }
}

/*
 * Handles one Flutter channel message by calling the MapHostApi method selected by mode. Mode 0
 * passes four arguments to addStyleLayer and replies with a list holding null, and any other mode
 * replies with isLayerPresent's result. An exception from the API call is replied to as a
 * wrapError list.
 */
package unnamed

import app.platform.PluginHelpers
import io.flutter.plugin.common.BasicMessageChannel

class FeatureHandler(private val _api: MapHostApi, private val mode: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, channelResult: BasicMessageChannel.Reply<Any?>) {
    when (mode) {
        0 -> {
      val args = message as List<Any?>
            val idParamArg = args[0] as String
            val typeParamArg = args[1] as String?
            val sourceParamArg = args[2] as String?
            val styleSelector = args[3].let { num -> if (num is Int) num.toLong() else num as Long? }
      val wrapped: List<Any?> = try {
        _api.addStyleLayer(idParamArg, typeParamArg, sourceParamArg, styleSelector)
        listOf(null)
      } catch (exception: Throwable) {
        PluginHelpers.wrapError(exception)
      }
      channelResult.reply(wrapped)
        }
        else -> {
      val args = message as List<Any?>
            val layerId = args[0] as String
            // Unlike mode 0, this selector must be non-null, so a missing value throws before the
            // try.
            val styleSelector = args[1].let { num -> if (num is Int) num.toLong() else num as Long }
            var wrapped: List<Any?>
            try {
        wrapped = listOf(_api.isLayerPresent(layerId, styleSelector))
      } catch (exception: Throwable) {
        wrapped = PluginHelpers.wrapError(exception)
      }
            channelResult.reply(wrapped)
        }
    }
  }
}

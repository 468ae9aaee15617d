/*
 * Dispatches a Flutter channel message by the mode fixed at construction. Mode 0 passes four
 * arguments to addStyleSource, mode 1 replies with getCameraZoom's result, and any other mode
 * calls recycle. Each reply is a list holding the result, null, or false on success, or
 * PluginHelpers.wrapError's list when the API call throws.
 */
package unnamed

import app.platform.PluginHelpers
import io.flutter.plugin.common.BasicMessageChannel

class MapSettingsHandler(private val _api: MapHostApi, private val mode: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, channelResult: BasicMessageChannel.Reply<Any?>) {
    when (mode) {
        0 -> {
      val args = message as List<Any?>
            val sourceParamArg = args[0] as String
            val typeParamArg = args[1] as String?
            val beforeParamArg = args[2] as String?
            val styleSelector = args[3].let { num -> if (num is Int) num.toLong() else num as Long? }
      val wrapped: List<Any?> = try {
        _api.addStyleSource(sourceParamArg, typeParamArg, beforeParamArg, styleSelector)
        listOf(null)
      } catch (exception: Throwable) {
        PluginHelpers.wrapError(exception)
      }
      channelResult.reply(wrapped)
        }
        1 -> {
      // Mode 1 reads nothing from the message.
      var wrapped: List<Any?>
      try {
        wrapped = listOf(_api.getCameraZoom())
      } catch (throwable: Throwable) {
        wrapped = PluginHelpers.wrapError(throwable)
      }
      channelResult.reply(wrapped)
        }
        else -> {
      // The three Double casts run first, so a message without three Double entries throws before
      // recycle is called.
      val args = message as List<Any?>
            val offset = args[0] as Double
            val bearing = args[1] as Double
            val zoom =  args[2] as Double
      var wrapped: List<Any?>
      try {
        _api.recycle()
        wrapped = listOf(false)
      } catch (throwable: Throwable) {
        wrapped = PluginHelpers.wrapError(throwable)
      }
      channelResult.reply(wrapped)
        }
    }
  }
}

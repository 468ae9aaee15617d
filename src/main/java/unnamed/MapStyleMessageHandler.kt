/*
 * Turns one Flutter channel message into a MapHostApi call selected by mode. Mode 0 sets the
 * access token and replies true, mode 1 sets a style import config property and replies null, and
 * other modes reply with encodeSnapshot's result for a PointArgs. Exceptions from the call are
 * replied to as PluginHelpers.wrapError's list.
 */
package unnamed

import app.platform.PluginHelpers
import io.flutter.plugin.common.BasicMessageChannel

class MapStyleMessageHandler(private val _api: MapHostApi, private val mode: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, channelResult: BasicMessageChannel.Reply<Any?>) {
    when (mode) {
        0 -> {
      val args = message as List<Any?>
      val tokenParamArg = args[0] as String
      var wrapped: List<Any?>
      try {
        _api.setAccessToken(tokenParamArg)
        wrapped = listOf(true)
      } catch (throwable: Throwable) {
        wrapped = PluginHelpers.wrapError(throwable)
      }
      channelResult.reply(wrapped)
        }
        1 -> {
      val args = message as List<Any?>
      val importId = args[0] as String
      val config =  args[1] as String
      // The value is passed untyped but must be non-null, since casting null to Any throws.
      val value =  args[2] as Any
      val wrapped: List<Any?> = try {
        _api.setStyleImportConfigProperty(importId, config, value)
        listOf(null)
      } catch (exception: Throwable) {
        PluginHelpers.wrapError(exception)
      }
      channelResult.reply(wrapped)
        }
        else ->  {
      val args = message as List<Any?>
      val bounds = args[0] as PointArgs
      val wrapped: List<Any?> = try {
        listOf(_api.encodeSnapshot(bounds))
      } catch (exception: Throwable) {
        PluginHelpers.wrapError(exception)
      }
      channelResult.reply(wrapped)
        }
    }
  }
}

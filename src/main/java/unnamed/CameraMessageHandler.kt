/*
 * Dispatches one incoming Flutter channel message to a MapHostApi call chosen by the mode fixed at
 * construction, and answers with a reply list. The list holds the call's result on success, or the
 * list from PluginHelpers.wrapError when the call throws. Mode 0 reads five arguments and then
 * calls reset, mode 1 calls setFeatureStateFlag, and any other mode calls decodeSnapshot.
 */
package unnamed

import app.platform.PluginHelpers
import io.flutter.plugin.common.BasicMessageChannel

class CameraMessageHandler(private val _api: MapHostApi, private val mode: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, channelResult: BasicMessageChannel.Reply<Any?>) {
    when (mode) {
        0 -> {
      val args = message as List<Any?>
            // All five entries are cast before the try, so a message with the wrong shape throws
            // out of onMessage before reset runs.
            val minZoom = args[0] as Double?
            val maxZoom = args[1] as Double?
            val padding = args[2] as Double?
            val cameraPadding = args[3] as CameraPaddingArgs?
            val pointArgs = args[4].let { num -> if (num is Int) num.toLong() else num as Long }
      var wrapped: List<Any?>
      try {
        _api.reset()
        wrapped = listOf(false)
      } catch (throwable: Throwable) {
        wrapped = PluginHelpers.wrapError(throwable)
      }
      // The reply is sent once per message, whichever branch of the try ran.
      channelResult.reply(wrapped)
        }
        1 -> {
      val args = message as List<Any?>
            val styleId = args[0] as String
            val styleSelector = args[1].let { num -> if (num is Int) num.toLong() else num as Long }
      val wrapped: List<Any?> = try {
        listOf(_api.setFeatureStateFlag(styleId, styleSelector))
      } catch (exception: Throwable) {
        PluginHelpers.wrapError(exception)
      }
      channelResult.reply(wrapped)
        }
        else ->  {
           val args = message as List<Any?>
           val bounds = args[0] as LatLngArgs
            val wrapped: List<Any?> = try {
          listOf(_api.decodeSnapshot(bounds))
        } catch (exception: Throwable) {
           PluginHelpers.wrapError(exception)
        }
           channelResult.reply(wrapped)
        }
    }
  }
}

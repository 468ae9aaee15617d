/*
 * Turns a reply from the Dart side into the value passed to callback, and caseIndex picks how the
 * reply is decoded. In case 0, a list with more than one element becomes an ApiError built from
 * code, message and optional details. A shorter list becomes success, and a non-list reply becomes
 * the channel error from PluginHelpers. Every other case hands the raw message to
 * OnSnapshotStyleListener.a unchanged.
 */
package unnamed

import com.mapbox.maps.mapbox_maps.pigeons.OnSnapshotStyleListener
import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

/** Reply handler whose behaviour is selected by [caseIndex]. */
class ChannelReplyCallback(val callback: (Any?) -> Unit, val channelName: String, val caseIndex: Int) : BasicMessageChannel.Reply<Any?> {
  override fun reply(message: Any?) {
    when(caseIndex) {
      0 -> {
        val instance: Result<Unit> =
                        if (message is List<*>) {
                          if (message.size > 1) {
                            Result.failure(ApiError(message[0] as String, message[1] as String, message[2] as String?))
                          } else {
                            Result.success(
                             Unit
                           )
                          }
                        } else {
                          Result.failure(
                          PluginHelpers.createChannelError(
                    channelName
                  )
                          )
                        }
        callback(instance)
      }
      else -> OnSnapshotStyleListener.a(callback, channelName, message)
    }
  }
}

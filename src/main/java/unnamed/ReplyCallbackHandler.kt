/*
 * Reads a channel reply for a call with no return value and passes the Result to a callback. Id 0
 * decodes the reply here: a list longer than one is an error triple, a shorter list is success,
 * and a non-list is a channel error. Every other id passes the callback, channel name and raw
 * message to external helpers.
 */
package unnamed

import com.mapbox.maps.mapbox_maps.pigeons.GestureListener
import com.mapbox.maps.mapbox_maps.pigeons.OnSnapshotStyleListener
import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

internal class ReplyCallbackHandler(val callback: (Result<Unit>) -> Unit, val channelName: String, val handlerId: Int) : BasicMessageChannel.Reply<Any?> {
  override fun reply(message: Any?) {
    if (this.handlerId == 0) {
      if (message is List<*>) {
        if (message.size > 1) {
          callback(
            Result.failure(
              ReplyError(
  message[0] as String,
  message[1] as String,
  message[2] as String?
                )
            ))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(
          Result.failure(PluginHelpers.createChannelError(channelName)))
      }
    } else if (this.handlerId == 1) {
      GestureListener.c(callback, channelName, message)
    } else {
      OnSnapshotStyleListener.b(callback, channelName, message)
    }
  }
}

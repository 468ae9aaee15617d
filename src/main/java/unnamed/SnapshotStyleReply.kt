/*
 * Turns a reply from the Dart side into the value passed to callback, with three behaviours chosen
 * by caseIndex. Case 0 builds a Result<Unit>: a list with more than one element is an error, a
 * shorter list is success, and a non-list is a channel error. Case 1 passes the raw message to
 * GestureListener.b, and any other index passes it to OnSnapshotStyleListener.c.
 */
package unnamed

import com.mapbox.maps.mapbox_maps.pigeons.GestureListener
import com.mapbox.maps.mapbox_maps.pigeons.OnSnapshotStyleListener
import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

/** Reply handler whose behaviour is selected by [caseIndex]. */
class SnapshotStyleReply(val callback: (Any?) -> Unit, val channelName: String, val caseIndex: Int) : BasicMessageChannel.Reply<Any?> {
  override fun reply(message: Any?) {
    when(caseIndex) {
      0 -> {
        val instance: Result<Unit> =
                        if (message is List<*>) {
                          if (message.size > 1) {
                            // An error reply is expected to have three elements; the details entry
                            // may be null.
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
      1 -> GestureListener.b(callback, channelName, message)
      else -> OnSnapshotStyleListener.c(callback, channelName, message)
    }
  }
}

/*
 * Adapts a channel reply into a callback. For kind 0, a list with more than one element becomes a
 * failure carrying an ApiError, a shorter list becomes success, and a non-list becomes a failure
 * wrapping f_2.b(channelName). Every other kind goes to LogWriterBackend.a.
 */
package unnamed

import com.mapbox.maps.mapbox_maps.pigeons.LogWriterBackend
import io.flutter.plugin.common.BasicMessageChannel
import kotlin.coroutines.f_2

class ReplyHandler(
  val callback: (Any?) -> Unit,
  val channelName: String,
  val kind: Int
) : BasicMessageChannel.Reply<Any?> {
  override fun reply(message: Any?) {
    when (kind) {
      0 -> {
        callback(
          when (message) {
            is List<*> -> {
              // A size above one marks an error list. For example, a list of code, message and
              // details becomes an ApiError with those three values, and details may be null.
              if (message.size > 1) {
                Result.failure<Unit>(ApiError(
                  message[0] as String,
                  message[1] as String,
                  message[2] as String?
                ))
              } else {
                Result.success(Unit)
              }
            }
            else -> Result.failure<Unit>(f_2.b(channelName))
          }
        )
      }
      else -> LogWriterBackend.a(callback, channelName, message)
    }
  }
}

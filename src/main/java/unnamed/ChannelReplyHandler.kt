/*
 * Turns a Flutter channel reply into a Result<Unit> for the stored callback, with `type` choosing
 * the error class. For types 0 to 2, a list with more than one element is read as code, message
 * and optional details, and becomes a failure. A list of zero or one element counts as success. A
 * non-list reply, null included, becomes a failure built from the channel name. Types 3 and above
 * pass the callback, channel name and raw reply on to listener helpers.
 */
package unnamed

import com.mapbox.maps.mapbox_maps.pigeons.GestureListener
import com.mapbox.maps.mapbox_maps.pigeons.PerformanceStatisticsListener
import io.flutter.plugin.common.BasicMessageChannel
import kotlin.coroutines.f_2
import app.platform.PluginHelpers

// Reply handler shared by several channels; `type` selects how the reply is turned into a result.
class ChannelReplyHandler(
  private val callback: (Result<Unit>) -> Unit,
  private val channelName: String,
  private val type: Int) : BasicMessageChannel.Reply<Any?> {

  override fun reply(message: Any?) {
    when (type) {
      0 -> callback(if (message is List<*>) {
  if (message.size > 1) {
    Result.failure(ApiError2(
    code = message[0] as String,
    message = message[1] as String,
    details = message[2] as String?
  ))
  } else {
    Result.success(Unit)
  }
} else {
  Result.failure(PluginHelpers.createChannelError(channelName))
})
      1 -> callback(if (message is List<*>) {
  if (message.size > 1) {
    Result.failure(FlutterError(
    code = message[0] as String,
    message = message[1] as String,
    details = message[2] as String?
  ))
  } else {
    Result.success(Unit)
  }
} else {
  Result.failure(FlutterError(
    "channel-error",
    "Unable to establish connection on channel: '$channelName'.",
    ""))
})
      2 -> callback(if (message is List<*>) {
  if (message.size > 1) {
    Result.failure(ApiError(
    code = message[0] as String,
    message = message[1] as String,
    details = message[2] as String?
  ))
  } else {
    Result.success(Unit)
  }
} else {
  Result.failure(f_2.b(channelName))
})
      3 -> GestureListener.d(callback, channelName, message)
      else -> PerformanceStatisticsListener.a(callback, channelName, message)
    }
  }
}

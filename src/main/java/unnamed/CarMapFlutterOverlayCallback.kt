/*
 * Calls a Flutter-side handler from the host by sending one argument map over a named message
 * channel, then turns the reply into a Kotlin Result for the caller's callback. Each call builds a
 * new channel from a fixed name plus an optional suffix. The codec comes from
 * CustomMessageCodec.INSTANCE.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

class CarMapFlutterOverlayCallback(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  fun allowRenderRequest(commonDataArg: Map<String, Any?>, callback: (Result<Boolean>) -> Unit) {
    // An empty suffix adds nothing, while a suffix such as "car" appends ".car" to the channel
    // name.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName: String = "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarMapFlutterOverlayCallback.allowRenderRequest$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(
      binaryMessenger, 
      channelName, 
      codec,
      null
    )
    channel.send(listOf(commonDataArg)) {
      // A reply longer than one element is read as error code, message and details. A single null
      // element is a null-return error, and a reply that is not a list is a connection error.
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(FlutterError(it[0] as String, it[1] as String, it[2] as String?)))
        } else if (it[0] == null) {
          callback(Result.failure(FlutterError("null-error", "Flutter api returned null value for non-null return value.", "")))
        } else {
          val output = it[0] as Boolean
          callback(Result.success(output))
        }
      } else {
        callback(Result.failure(PigeonUtils.createConnectionError(channelName)))
      } 
    }
  }

  companion object {
    /** The codec used by CarMapFlutterOverlayCallback. */
    private val codec: MessageCodec<Any?> by lazy {
      CustomMessageCodec.INSTANCE
    }

    const val VERSION = 0
  }
}

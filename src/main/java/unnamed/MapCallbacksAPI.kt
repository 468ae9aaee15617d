/*
 * Tells Dart that the map style has loaded, over a BasicMessageChannel, and reports the outcome
 * through a Result callback. Each call builds a new channel from a fixed name plus an optional
 * suffix and sends the argument wrapped in a one-element list.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

class MapCallbacksAPI(private val binaryMessenger: BinaryMessenger) {
    private val messageChannelSuffix = ""
    companion object {
        val VERSION = 0
        internal val codec by lazy { CustomMessageCodec.INSTANCE }
    }
    fun onMapStyleLoaded(requestArg: Any?, callback: (Result<Unit>) -> Unit) {
        // A non-empty suffix is appended to the channel name after a dot
        val separatedMessageChannelSuffix = if (messageChannelSuffix.length > 0) ".$messageChannelSuffix" else ""
        val channelName = "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapCallbacksAPI.onMapStyleLoaded$separatedMessageChannelSuffix"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
        channel.send(listOf(requestArg)) {
            if (it is List<*>) {
                // A reply with more than one element is an error whose message is the second
                // element; a list of one element or none is success.
                if (it.size > 1) {
                    callback(Result.failure(IllegalStateException(it[1]?.toString())))
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                // Any reply that is not a list, null included, is reported as a connection
                // failure.
                callback(Result.failure(IllegalStateException("Unable to establish connection on channel: $channelName")))
            }
        }
    }
}

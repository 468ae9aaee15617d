package unnamed

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Dart's reply to a native-to-Dart pigeon call: a one-element list is success, a list of [code,
 * message, details] an error, and anything else (no handler on the Dart side) a channel error.
 */
internal class CarCallbackReply(
    private val callback: (Result<Unit>) -> Unit,
    private val channelName: String
) : BasicMessageChannel.Reply<Any?> {
    override fun reply(message: Any?) {
        callback(
            if (message is List<*>) {
                if (message.size > 1) {
                    Result.failure(FlutterError(message[0] as String, message[1] as String?, message[2]))
                } else {
                    Result.success(Unit)
                }
            } else {
                Result.failure(
                    FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
                )
            }
        )
    }
}

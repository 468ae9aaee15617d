/*
 * Interprets a reply from a message channel and hands the outcome to a callback, with handlerId
 * choosing how the reply is read. A list with more than one element is an error triple of code,
 * message and details, and a non-list reply becomes a channel error. Id 1 expects a Boolean in the
 * single slot, while every other id ignores the payload and reports Unit.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

internal class BoolReplyCallbackHandler(val callback: (Result<Any?>) -> Unit, val channelName: String, val handlerId: Int) : BasicMessageChannel.Reply<Any?> {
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
        // Anything but a list, including null, means the channel itself failed.
        callback(
          Result.failure(PluginHelpers.createChannelError(channelName)))
      }
    } else if (this.handlerId == 1) {
      if (message is List<*>) {
        if (message.size > 1) {
          callback(
            Result.failure(
              ReplyError(
  message[0] as String,
  message[1] as String,
  message[2] as String?
                )
            )
          )
        } else if (message[0] == null) {
          // A one-element list holding null is rejected because id 1 promises a non-null Boolean.
          callback(
            Result.failure(
              ReplyError("null-error", "Flutter api returned null value for non-null return value.", "")
            )
          )
        } else {
          val output = message[0] as Boolean;
          callback(Result.success(output))
        }
      } else {
        callback(
          Result.failure(PluginHelpers.createChannelError(channelName)))
      }
    } else {
      if (message is List<*>) {
        if (message.size > 1) {
          callback(
            Result.failure(
              ReplyError(
  message[0] as String,
  message[1] as String,
  message[2] as String?
                )
            )
          )
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(
          Result.failure(PluginHelpers.createChannelError(channelName)))
      }
    }
  }
}

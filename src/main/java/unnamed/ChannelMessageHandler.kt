/*
 * Answers two map-layer channel calls for api. Kind 0 reads two strings, an id and a value, and
 * sets a layer string property; any other kind reads one id and asks whether that layer exists.
 * Both reply with a one-element list, either [null] or the Boolean result, or with the list from
 * wrapError if the api call throws.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

/**
 * Message handler for [api]; [kind] selects the call it answers.
 */
class ChannelMessageHandler(@JvmField val api: MapHostApi, @JvmField val kind: Int) :
    BasicMessageChannel.MessageHandler<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> {
                // The casts sit outside the try, so a malformed argument list throws to the caller
                // rather than being replied as an error.
                val args = message as List<Any?>
                val idArg = args[0] as String
                val valueArg = args[1] as String
                val wrapped: List<Any?> = try {
                    api.setLayerStringProperty(idArg, valueArg)
                    listOf(null)
                } catch (exception: Throwable) {
                    PluginHelpers.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            else -> {
                val args = message as List<Any?>
                val idArg = args[0] as String
                val wrapped: List<Any?> = try {
                    // The Boolean becomes the only element of the reply, for example [true].
                    listOf(api.hasLayer(idArg))
                } catch (exception: Throwable) {
                    PluginHelpers.wrapError(exception)
                }
                reply.reply(wrapped)
            }
        }
    }
}

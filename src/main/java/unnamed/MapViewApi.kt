/*
 * Declares a two-method interface, and its companion wires an implementation to two message
 * channels on a BinaryMessenger. setUp must run before messages on those channels can reach the
 * api. Each handler reads its argument from the first list element, calls the api, and replies
 * with a list holding either the result or PluginHelpers.pluginErrorDetails of the thrown error.
 * Passing a null api clears both handlers.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import org.json.JSONException
import app.platform.PluginHelpers

interface MapViewApi {
    /**
     * The annotation only declares the exception for Java callers. The channel handler catches any
     * Throwable and turns it into an error reply.
     */
    @Throws(JSONException::class)
    fun getTimestamp(size: String): Long

    fun dispatchTouchEvent(ev: AndroidTouchEvent): Unit

    companion object {
        /** The codec used by MapViewApi.  */
        val codec: MessageCodec<Any?> by lazy { CameraStateCodec }

        /** Sets up an instance of `MapViewApi` to handle messages through the `binaryMessenger`.  */
        fun setUp(binaryMessenger: BinaryMessenger, api: MapViewApi?) {
            run {
                // Messages on the createMapView channel are routed to getTimestamp, with the first
                // list element cast to String.
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_navigation_plugin.VMLMapViewActivityAPI.createMapView", codec, null)
                if (api != null) {
                    channel.setMessageHandler(BasicMessageChannel.MessageHandler { message: Any?, reply: BasicMessageChannel.Reply<Any?> ->
                        val args = message as List<Any?>
                        val sizeArg = args[0] as String
                        val wrapped: MutableList<Any?> = ArrayList()
                        try {
                            wrapped.add(api.getTimestamp(sizeArg))
                        } catch (exception: Throwable) {
                            wrapped.addAll(PluginHelpers.pluginErrorDetails(exception))
                        }
                        reply.reply(wrapped)
                    })
                } else {
                    // With no api, the handler is removed, so this channel is no longer served by
                    // any earlier api.
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_navigation_plugin.VMLMapViewActivityAPI.dispatchTouchEvent", codec, null)
                if (api != null) {
                    channel.setMessageHandler(BasicMessageChannel.MessageHandler { message: Any?, reply: BasicMessageChannel.Reply<Any?> ->
                        val args = message as List<Any?>
                        val evArg = args[0] as AndroidTouchEvent
                        val wrapped: MutableList<Any?> = ArrayList()
                        try {
                            api.dispatchTouchEvent(evArg)
                            // A Unit call still replies with a one-element list holding null, so
                            // success has the same list shape as a valued result.
                            wrapped.add(null)
                        } catch (exception: Throwable) {
                            wrapped.addAll(PluginHelpers.pluginErrorDetails(exception))
                        }
                        reply.reply(wrapped)
                    })
                } else {
                    // As above, a null api leaves this channel without a handler.
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}

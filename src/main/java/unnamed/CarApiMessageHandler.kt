/*
 * Answers incoming channel messages for one NavigationApi method, picked by kind when the handler
 * is built. Each branch unpacks the argument list, calls the api, and replies either with a
 * one-element list holding the result or with the error details PluginHelpers.channelErrorDetails
 * builds from any Throwable thrown by the call. In branches that read arguments, the casts run
 * before the try, so a message of the wrong shape throws instead of producing an error reply.
 */
package unnamed

import app.platform.PluginHelpers
import io.flutter.plugin.common.BasicMessageChannel

class CarApiMessageHandler(
    private val api: NavigationApi,
    private val kind: Int
): BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // Kind 0 ignores the message entirely; any kind above 4 falls to the else branch and calls
        // hideLayers.
        when(kind){
            0 -> {
                reply.reply(
                    try {
                        listOf(api.hasLocation())
                    } catch (error: Throwable) {
                        PluginHelpers.channelErrorDetails(error)
                    }
                )
            }
            1 -> {
                val args = (message as List<*>)[0] as CarSearchTemplateArgs
                reply.reply(
                    try {
                        listOf(api.setStyleLayer(args))
                    } catch (error: Throwable) {
                        PluginHelpers.channelErrorDetails(error)
                    }
                )
            }
            2 -> {
                val args = message as List<*>
                val imageName = args[0] as String
                val imageByteArray = args[1] as ByteArray
                // Indexes 2 and 3 are cast to Boolean and passed as the last two arguments after
                // the name and bytes.
                val width = args[2] as Boolean
                val height = args[3] as Boolean
                reply.reply(
                    try {
                        listOf(api.encodeImageAsString(imageName,imageByteArray,width,height))
                    } catch (error: Throwable) {
                        PluginHelpers.channelErrorDetails(error)
                    }
                )
            }
            3 -> {
                val args = (message as List<*>)[0] as LatLngArgs
                reply.reply(
                    try {
                        // The return of setWaypoint is not sent back; a successful call always
                        // replies listOf(false).
                        api.setWaypoint(args)
                        listOf(false)
                    } catch (error: Throwable) {
                        PluginHelpers.channelErrorDetails(error)
                    }
                )
            }
            4 -> {
                val args = (message as List<*>)[0] as MapCameraPositionArgs
                reply.reply(
                    try {
                        listOf(api.createRouteOptions(args))
                    } catch (error: Throwable) {
                        PluginHelpers.channelErrorDetails(error)
                    }
                )
            }
            else -> {
                // The first element is itself a list of nullable strings, handed over whole; the
                // generic cast does not check each element.
                val args = (message as List<*>)[0] as List<String?>
                reply.reply(
                    try {
                        listOf(api.hideLayers(args))
                    } catch (error: Throwable) {
                        PluginHelpers.channelErrorDetails(error)
                    }
                )
            }
        }
    }
}

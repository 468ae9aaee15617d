/*
 * Dispatches one channel message to a NavigationApi method chosen by kind, following the same
 * shape throughout: unpack the arguments, call the api, and reply with a one-element list of the
 * result or with error details built from the caught Throwable. Argument casts run outside the
 * try, so mistyped input throws rather than replying with an error.
 */
package unnamed

import app.platform.PluginHelpers
import io.flutter.plugin.common.BasicMessageChannel

class CarLayoutMessageHandler(
    private val api: NavigationApi,
    private val kind: Int
): BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // Kinds 0 to 3 each have a branch; any other kind, negatives included, goes to setCenter.
        when(kind){
            0 -> {
                val args = (message as List<*>)[0] as CarGridTemplateArgs
                reply.reply(
                    try {
                        listOf(api.selectItem(args))
                    } catch (error: Throwable) {
                        PluginHelpers.channelErrorDetails(error)
                    }
                )
            }
            1 -> {
                val args = (message as List<*>)[0] as CarTripArgs
                reply.reply(
                    try {
                        listOf(api.addMarker(args))
                    } catch (error: Throwable) {
                        PluginHelpers.channelErrorDetails(error)
                    }
                )
            }
            2 -> {
                val args = message as List<*>
                // numbers may arrive as Int or Long
                val fromEpoch = args[0].let { if (it is Int) it.toLong() else it as Long }
                // An Int such as 5 is widened to 5L, a Long passes through, and any other type
                // fails the cast before the api is called.
                val toEpoch = args[1].let { if (it is Int) it.toLong() else it as Long }
                reply.reply(
                    try {
                        listOf(api.setTimeRange(fromEpoch,toEpoch))
                    } catch (error: Throwable) {
                        PluginHelpers.channelErrorDetails(error)
                    }
                )
            }
            3 -> {
                // The generic cast is unchecked, so element types are only checked when the api
                // reads them.
                val args = (message as List<*>)[0] as List<LatLngArgs>
                reply.reply(
                    try {
                        listOf(api.buildRouteOptions(args))
                    } catch (error: Throwable) {
                        PluginHelpers.channelErrorDetails(error)
                    }
                )
            }
            else -> {
                val args = message as List<*>
                // Coordinates must arrive as Double; an Int here fails the cast, unlike the epoch
                // values above.
                val latitude = args[0] as Double
                val longitude = args[1] as Double
                reply.reply(
                    try {
                        listOf(api.setCenter(latitude,longitude))
                    } catch (error: Throwable) {
                        PluginHelpers.channelErrorDetails(error)
                    }
                )
            }
        }
    }
}

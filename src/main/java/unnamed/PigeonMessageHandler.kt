/*
 * Serves one message channel per instance. The index fixed at construction picks which
 * NavigationApi call onMessage makes, so one class can back several channels. Each branch casts
 * its arguments out of the message list and calls the api. It then replies with a one-element list
 * of the result, or with PluginHelpers.wrapError of the thrown error.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

class PigeonMessageHandler(val api: NavigationApi, val index: Int) : BasicMessageChannel.MessageHandler<Any?> {

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // Any index other than 0 to 3, negative ones included, falls to the addMapLabels branch.
        when (index) {
            0 -> {
                val wrapped: List<Any?>
                // The casts sit outside the try, so only exceptions thrown by the api call become
                // error replies.
                val args = message as List<Any?>
                val numListArg = args[0] as CarGridTemplateArgs
                wrapped = try {
                    listOf<Any?>(api.setCarGridTemplate(numListArg))
                } catch (exception: Throwable) {
                    PluginHelpers.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            1 -> {
                val wrapped: List<Any?> = try {
                    // Indexes 1 and 2 read nothing from the message.
                    listOf<Any?>(api.isMuted())
                } catch (exception: Throwable) {
                    PluginHelpers.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            2 -> {
                val wrapped: List<Any?> = try {
                    listOf<Any?>(api.isCameraMoving())
                } catch (exception: Throwable) {
                    PluginHelpers.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            3 -> {
                val wrapped: List<Any?>
                val numListArg: List<*> = message as List<*>
                // The three numbers arrive as consecutive list elements: latitude at 0, longitude
                // at 1, zoom at 2.
                val latitude: Double = numListArg[0] as Double
                val longitude: Double =
                    numListArg[1] as Double
                val zoom: Double =
                    numListArg[2] as Double
                wrapped = try {
                    api.moveCamera(latitude, longitude, zoom)
                    // moveCamera returns nothing, so success is reported as a list holding true.
                    listOf<Any?>(true)
                } catch (exception: Throwable) {
                    PluginHelpers.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            else -> {
                val wrapped: List<Any?>
                val args = message as List<Any?>
                // Elements 0 and 1 are passed as the two maps, in that order.
                val numListArg = args[0] as Map<Double?, String>
                val toMapResult = args[1] as Map<Double?, String>
                wrapped = try {
                    listOf<Any?>(
                        api.addMapLabels(numListArg, toMapResult)
                    )
                } catch (exception: Throwable) {
                    PluginHelpers.wrapError(exception)
                }
                reply.reply(wrapped)
            }
        }
    }
}

/*
 * Dispatches an incoming channel message to one NavigationApi call picked by handlerId, reading
 * arguments by position from a list. Each reply is a list: a single result slot on success, or
 * whatever PluginHelpers.channelErrorDetails builds from a thrown exception. Argument casts sit
 * outside the try, so a malformed message throws instead of replying with an error.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

internal class CarHostApiHandler(private val api: NavigationApi, private val handlerId: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    if (this.handlerId == 0) {
      val args = message as List<Any?>
      val areaArg = args[0] as CarListTemplateArgs
      val wrapped: List<Any?> = try {
        listOf(api.setCamera(areaArg))
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else if (this.handlerId == 1) {
      val args = message as List<Any?>
      // Whole numbers may arrive as Int or Long, so an Int is widened, and null passes through as
      // a null Long.
      val fromLongArg = args[0].let { if (it is Int) it.toLong() else it as Long? }
      val wrapped: List<Any?> = try {
        listOf(api.setRouteId(fromLongArg))
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else if (this.handlerId == 2) {
      val wrapped: List<Any?> = try {
        api.finishNavigation()
        listOf(null)
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else if (this.handlerId == 3) {
      val args = message as List<Any?>
      // The argument is type-checked but not passed on
      val areaArg = args[0] as Double
      val wrapped: List<Any?> = try {
        api.resetMap()
        // Replies false whatever resetMap does, as long as it doesn't throw.
        listOf(false)
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else {
      val wrapped: List<Any?> = try {
        listOf(api.isTracking())
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    }
  }
}

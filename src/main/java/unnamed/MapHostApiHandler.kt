/*
 * Dispatches a channel message to one of five NavigationApi calls picked by handlerId, and any id
 * other than 0 to 3 takes the last branch. Each branch casts positional arguments out of the
 * message list and runs the call inside a try. It then replies with a one-element result list, or
 * with an error list built from the exception.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

internal class MapHostApiHandler(private val api: NavigationApi, private val handlerId: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    if (this.handlerId == 0) {
      val args = message as List<Any?>
      val areaArg = args[0] as CarSearchTemplateArgs
      val wrapped: List<Any?> = try {
        listOf(api.addLayer(areaArg))
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else if (this.handlerId == 1) {
      val args = message as List<Any?>
      val areaArg = args[0] as CarTripArgs
      val wrapped: List<Any?> = try {
        listOf(api.setTrip(areaArg))
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else if (this.handlerId == 2) {
      val args = message as List<Any?>
      val areaArg = args[0] as OffsetArgs
      val wrapped: List<Any?> = try {
        api.setListener(areaArg)
        // setListener returns nothing here, so success is reported as a fixed true.
        listOf(true)
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else if (this.handlerId == 3) {
      val args = message as List<Any?>
      val areaArg = args[0] as List<LatLngArgs>
      val wrapped: List<Any?> = try {
        listOf(api.createRouteFromPoints(areaArg))
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else {
      val args = message as List<Any?>
      val orientationArg = args[0] as String
      // This is the only two-argument call: slot 0 is a String and slot 1 the options object, and
      // both casts throw on a shorter list.
      val startRoutingArg = args[1] as CarBarButtonArgs
      val wrapped: List<Any?> = try {
        listOf(api.setOption(orientationArg, startRoutingArg))
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    }
  }
}

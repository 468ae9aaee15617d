/*
 * Routes a channel message to a NavigationApi call chosen by handlerId 0 through 4, with any other
 * id falling to the permission check. Calls that return a value reply with that value in a
 * one-element list. Void calls reply with a fixed true, null or false, and a thrown exception
 * becomes the error list from PluginHelpers.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

internal class CarTemplateApiHandler(private val api: NavigationApi, private val handlerId: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    if (this.handlerId == 0) {
      val wrapped: List<Any?> = try {
        listOf(api.isLoaded())
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else if (this.handlerId == 1) {
      val args = message as List<Any?>
      // Precondition: the message is a non-empty list whose first slot is a String, or the cast
      // throws before the try is reached.
      val areaArg = args[0] as String
      val wrapped: List<Any?> = try {
        api.setStyle(areaArg)
        listOf(true)
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else if (this.handlerId == 2) {
      val args = message as List<Any?>
      val areaArg = args[0] as String
      val wrapped: List<Any?> = try {
        api.setLanguage(areaArg)
        listOf(null)
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else if (this.handlerId == 3) {
      val wrapped: List<Any?> = try {
        api.resumeNavigation()
        listOf(false)
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else if (this.handlerId == 4) {
      val args = message as List<Any?>
      // The element type is unchecked at runtime, so a wrong element type only fails once
      // updateRoutes reads an element.
      val areaArg = args[0] as List<CarRouteTooltipArgs>
      val wrapped: List<Any?> = try {
        listOf(api.updateRoutes(areaArg))
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    } else {
      val args = message as List<Any?>
      val polylineArg = args[0] as List<String?>
      val wrapped: List<Any?> = try {
        listOf(api.checkPermissions(polylineArg))
      } catch (exception: Throwable) {
        PluginHelpers.channelErrorDetails(exception)
      }
      reply.reply(wrapped)
    }
  }
}

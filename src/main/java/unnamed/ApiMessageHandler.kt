/*
 * Runs one CarApi call picked by caseIndex and always replies with a list. On success the list
 * holds the call's result as its only element. If the call throws, the list is whatever
 * PluginHelpers.wrapError builds from the exception. Any caseIndex above 3 goes to the bearing
 * case. Arguments are cast before the try, so a malformed message throws out of onMessage and is
 * not wrapped into a reply.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import app.platform.PluginHelpers

/** Message handler for [CarApi] calls, selected by [caseIndex]. */
class ApiMessageHandler(val api: CarApi, val caseIndex: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (caseIndex) {
      0 -> {
        val args = message as List<Any?>
        val layerIdArg = args[0] as String
        val wrapped: List<Any?> = try {
          listOf(api.removeLayer(layerIdArg))
        } catch (exception: Throwable) {
          PluginHelpers.wrapError(exception)
        }
        reply.reply(wrapped)
      }
      1 -> {
        val wrapped: List<Any?> = try {
          listOf(api.isNavigating())
        } catch (exception: Throwable) {
          PluginHelpers.wrapError(exception)
        }
        reply.reply(wrapped)
      }
      2 -> {
        val args = message as List<Any?>
        val maneuverArg = args[0] as CarManeuverArgs
        val wrapped: List<Any?> = try {
          listOf(api.setCameraOptions(maneuverArg))
        } catch (exception: Throwable) {
          PluginHelpers.wrapError(exception)
        }
        reply.reply(wrapped)
      }
      3 -> {
        val args = message as List<Any?>
        val waypointsArg = args[0] as List<LatLngArgs>
        val wrapped: List<Any?> = try {
          listOf(api.setWaypoints(waypointsArg))
        } catch (exception: Throwable) {
          PluginHelpers.wrapError(exception)
        }
        reply.reply(wrapped)
      }
      else -> {
        val args = message as List<Any?>
        // The argument is only type-checked; the call takes none.
        args[0] as Double
        val wrapped: List<Any?> = try {
          api.setCameraBearing()
          // setCameraBearing returns nothing, so success is reported as the constant true.
          listOf(true)
        } catch (exception: Throwable) {
          PluginHelpers.wrapError(exception)
        }
        reply.reply(wrapped)
      }
    }
  }
}

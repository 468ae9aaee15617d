/*
 * Routes one Flutter channel message to the MapHostApi call picked by mode and replies with a
 * list. Mode 0 (setLayerProperty) and mode 1 (addCoordinatePoint) reply with null, and any other
 * mode replies with the queryRenderedFeatures result. A throwing call is answered with
 * PluginHelpers.wrapError's list instead.
 */
package unnamed

import app.platform.PluginHelpers
import io.flutter.plugin.common.BasicMessageChannel

class LatLngBoundsHandler(private val _api: MapHostApi, private val mode: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, channelResult: BasicMessageChannel.Reply<Any?>) {
    when (mode) {
    0 -> {
      val args = message as List<Any?>
      val layerIdArg = args[0] as String
      val optionsArg = args[1] as String
      val wrapped: List<Any?> = try {
        _api.setLayerProperty(layerIdArg, optionsArg)
        listOf(null)
      } catch (exception: Throwable) {
        PluginHelpers.wrapError(exception)
      }
      channelResult.reply(wrapped)
    }
    1 -> {
val args = message as List<Any?>
      val sourceIdArg = args[0] as String
      // Arguments are positional: the second must decode as Double and the third as String, or the
      // cast throws before the API call.
      val lngArg = args[1] as Double
      val latArg = args[2] as String
      val layerIdArg = args[3] as List<Double?>
      val wrapped: List<Any?> = try {
        _api.addCoordinatePoint(sourceIdArg, lngArg, latArg, layerIdArg)
        listOf(null)
      } catch (exception: Throwable) {
        PluginHelpers.wrapError(exception)
      }
      channelResult.reply(wrapped)
      
    }
    else -> {
      val args = message as List<Any?>
      val boundsArg = args[0] as LatLngBoundsArgs
      val marginsArg = args[1] as CameraPaddingArgs
      // The third and fourth entries must be Double or null or the cast throws.
      // queryRenderedFeatures receives only the bounds and margins.
      val boundsOptionsArg = args[2] as Double?
      val boundsMaxZoomArg = args[3] as Double?
      val wrapped: List<Any?> = try {
        listOf(_api.queryRenderedFeatures(boundsArg, marginsArg))
      } catch (exception: Throwable) {
        PluginHelpers.wrapError(exception)
      }
      channelResult.reply(wrapped)
    }
  }
  }
}

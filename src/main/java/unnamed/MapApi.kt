/*
 * Binds updateMapAnimationSettings and setMapFPS to fixed channel names on a BinaryMessenger. For
 * each channel, setUp registers a handler that reads the first positional argument and calls the
 * api. The handler replies with [null] on success, or with the list from PigeonUtils.wrapError on
 * any Throwable. Passing a null api clears both handlers, so calling setUp again with null
 * detaches them.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Handles map messages sent from the Dart side.
 */
interface MapApi {
  fun updateMapAnimationSettings(enable: Boolean)

  fun setMapFPS(fps: Long)

  companion object {
    /** The codec used by MapApi. */
    val codec: StandardMessageCodec by lazy {
      StandardMessageCodec()
    }
    /** Sets up an instance of `MapApi` to handle messages from the `binaryMessenger`. */
    fun setUp(
      binaryMessenger: BinaryMessenger,
      api: MapApi?
    ) {
      run {
        val channelName = "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_MapAPI.updateMapAnimationSettings"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        if (api != null) {
          // The casts run outside the try, so a wrongly typed argument throws instead of producing
          // an error reply.
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val enableArg = args[0] as Boolean
            val wrapped: List<Any?> = try {
              api.updateMapAnimationSettings(enableArg)
              listOf(null)
            } catch (exception: Throwable) {
              PigeonUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channelName = "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_MapAPI.setMapFPS"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The standard codec decodes integers that fit in 32 bits as Int and larger ones as
            // Long. Both are accepted and widened, so 60 arrives as Int and becomes 60L.
            val fpsArg = args[0].let { if (it is Int) it.toLong() else it as Long }
            val wrapped: List<Any?> = try {
              api.setMapFPS(fpsArg)
              listOf(null)
            } catch (exception: Throwable) {
              PigeonUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}

package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** Generated interface from Pigeon that represents a handler of messages from Flutter. */
interface LocationApi {
  fun updateLocation(latitude: Double, longitude: Double, offset: Double)
  fun getPuckLayerId(): String

  companion object {
    /** The codec used by LocationApi. */
    val codec: MessageCodec<Any?> by lazy {
      // The plain standard codec is enough because only doubles and null cross these channels.
      StandardMessageCodec()
    }
    /** Sets up an instance of `LocationApi` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: LocationApi?) {
      // Each method has its own channel; a null api clears both handlers.
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_LocationAPI.updateLocation", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Arguments arrive positionally as latitude, longitude, offset; a non-Double value
            // makes the cast throw.
            val latitudeArg = args[0] as Double
            val longitudeArg = args[1] as Double
            val offsetArg = args[2] as Double
            api.updateLocation(latitudeArg, longitudeArg, offsetArg)
            // A one-element list holding null is the success reply for a method with no result.
            reply.reply(listOf<Any?>(null))
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_LocationAPI.getPuckLayerId", codec)
        if (api != null) {
          // The request carries no arguments; the reply holds the puck's layer id.
          channel.setMessageHandler { _, reply ->
            reply.reply(listOf<Any?>(api.getPuckLayerId()))
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}

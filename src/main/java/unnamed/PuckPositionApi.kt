/*
 * Sends x, y and z coordinates to the Dart side on one fixed channel and turns the reply into a
 * Result for the caller's callback. A reply list with more than one element becomes an ApiError
 * from its code, message and optional details. A shorter list is success, and a non-list reply
 * becomes PigeonUtils.createConnectionError for the channel.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/** Sends puck position updates to the Dart side. */
class PuckPositionApi(private val binaryMessenger: BinaryMessenger) {
  companion object {
    const val apiVersion: Int = 0

    /** The codec used by PuckPositionApi. */
    val codec: StandardMessageCodec by lazy {
      StandardMessageCodec()
    }
  }

  fun puckPositionUpdated(
    xArg: Double,
    yArg: Double,
    zArg: Double,
    callback: (Result<Unit>) -> Unit
  ) {
    val channelName =
        "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_LocationAPI_Handler.puckPositionUpdated"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // The values are sent positionally, so the receiving handler must read them in x, y, z order.
    channel.send(listOf(xArg, yArg, zArg)) {
      callback(
          if (it is List<*>) {
            if (it.size > 1) {
              Result.failure(ApiError(it[0] as String, it[1] as String, it[2] as String?))
            } else {
              Result.success(Unit)
            }
          } else {
            Result.failure(PigeonUtils.createConnectionError(channelName))
          })
    }
  }
}

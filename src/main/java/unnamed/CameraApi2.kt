/*
 * Sends camera events from Kotlin to Dart, each over its own named BasicMessageChannel built on
 * the shared binaryMessenger and ApiMessageCodec. Each call wraps its one argument in a list,
 * sends it, and turns the reply into a kotlin.Result for the caller's callback.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Generated class from Pigeon that represents Flutter messages that can be called from Kotlin. */
class CameraApi2(private val binaryMessenger: BinaryMessenger) {
  companion object {
    /** The codec used by CameraApi2. */
    val codec: MessageCodec<Any?> by lazy {
      // The lazy delegate just returns the singleton codec object, so every channel here shares
      // one encoder.
      ApiMessageCodec
    }
  }
  fun sendCameraStateChanged(cameraStateArg: CameraState2, callback: (kotlin.Result<Unit>) -> Unit)
   {
    val channelName = "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_CameraAPI_Handler.onCameraStateChanged"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(cameraStateArg)) {
      // A reply list with more than one element is read as an error made of code, message and
      // details; a list of zero or one element counts as success.
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(FlutterError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        // Any reply that isn't a list, null included, becomes a channel-error failure naming the
        // channel.
        callback(Result.failure(FlutterError("channel-error",  "Unable to establish connection on channel: '$channelName'.", "")))
      }
    }
  }
  fun sendCameraTrackingModeChanged(trackingModeArg: CameraTrackingMode, callback: (kotlin.Result<Unit>) -> Unit)
   {
    val channelName = "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_CameraAPI_Handler.onCameraTrackingModeChanged"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // The mode goes out as its raw value, since ApiMessageCodec has no tag for CameraTrackingMode.
    channel.send(listOf(trackingModeArg.raw)) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(FlutterError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(FlutterError("channel-error",  "Unable to establish connection on channel: '$channelName'.", "")))
      }
    }
  }
}

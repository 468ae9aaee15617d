/*
 * Exposes three camera operations to Flutter by binding each one to its own BasicMessageChannel on
 * the given BinaryMessenger. setUp registers one handler per channel. Each handler goes through a
 * dispatch function to a handle function. That function reads the incoming argument list by
 * position, calls the matching CameraApi method and replies with either a one-element list holding
 * null or the list from PigeonUtils.wrapError. Passing a null api clears all three handlers
 * instead. Custom argument types arrive already rebuilt, because every channel uses
 * CameraMessageCodec.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Methods return nothing; anything they throw is turned into an error reply by the handle
 * functions rather than escaping to the messenger.
 */
interface CameraApi {
  fun setCameraTrackingMode(mode: CameraTrackingMode)
  fun updateCameraWhileTracking(cameraOptions: CameraOptions2, animationOption: CameraAnimationOption?)
  fun linearTo(latitude: Double?, longitude: Double?, bearing: Double?, padding: EdgeInsets2?, duration: Long)

  companion object {
    /** The codec used by CameraApi. */
    val codec: MessageCodec<Any?> by lazy {
      // CameraMessageCodec is a singleton object, so every channel shares the same codec instance.
      CameraMessageCodec
    }

    /** Sets up an instance of `CameraApi` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: CameraApi?) {
      // Each run block keeps its own channel value, so the three registrations stay separate.
      // Calling setUp again with a null api on the same messenger replaces the earlier handlers
      // with null.
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_CameraAPI.setCameraTrackingMode", codec, null)
        if (api != null) {
          channel.setMessageHandler { message, reply -> dispatchSetCameraTrackingMode(api, message, reply) }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_CameraAPI.updateCameraWhileTracking", codec, null)
        if (api != null) {
          channel.setMessageHandler { message, reply -> dispatchUpdateCameraWhileTracking(api, message, reply) }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_CameraAPI.linearTo", codec, null)
        if (api != null) {
          channel.setMessageHandler { message, reply -> dispatchLinearTo(api, message, reply) }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }

    // Passes its three arguments unchanged to the matching handle function; the handler lambda in
    // setUp calls it.
    private fun dispatchSetCameraTrackingMode(
      api: CameraApi,
      message: Any?,
      reply: BasicMessageChannel.Reply<Any?>,
    ) {
      handleSetCameraTrackingMode(api, message, reply)
    }
    private fun dispatchUpdateCameraWhileTracking(
      api: CameraApi,
      message: Any?,
      reply: BasicMessageChannel.Reply<Any?>,
    ) {
      handleUpdateCameraWhileTracking(api, message, reply)
    }
    private fun dispatchLinearTo(
      api: CameraApi,
      message: Any?,
      reply: BasicMessageChannel.Reply<Any?>,
    ) {
      handleLinearTo(api, message, reply)
    }
    private fun handleSetCameraTrackingMode(
      api: CameraApi,
      message: Any?,
      reply: BasicMessageChannel.Reply<Any?>,
    ) {
      // Argument unpacking runs before the try block, so only exceptions thrown by the api call
      // itself are wrapped by PigeonUtils.wrapError. The mode's raw Int is expected at index 0.
      val args = message as List<Any?>
      val modeRaw = args[0] as Int
      // Look up the tracking mode by its raw value; an unknown value is an error
      val modeArg = CameraTrackingMode.values().firstOrNull { it.raw == modeRaw }!!
      val wrapped: List<Any?> = try {
        api.setCameraTrackingMode(modeArg)
        // A one-element list holding null is the success reply. Anything thrown by the api is
        // caught, and the result of PigeonUtils.wrapError is sent back instead.
        listOf(null)
      } catch (exception: Throwable) {
        PigeonUtils.wrapError(exception)
      }
      reply.reply(wrapped)
    }
    private fun handleUpdateCameraWhileTracking(
      api: CameraApi,
      message: Any?,
      reply: BasicMessageChannel.Reply<Any?>,
    ) {
      val args = message as List<Any?>
      // Index 0 must already be a CameraOptions2 rebuilt by CameraMessageCodec under type byte
      // 129. Index 1 may be null when no animation option is sent.
      val cameraOptionsArg = args[0] as CameraOptions2
      val animationOptionArg = args[1] as CameraAnimationOption?
      val wrapped: List<Any?> = try {
        api.updateCameraWhileTracking(cameraOptionsArg, animationOptionArg)
        listOf(null)
      } catch (exception: Throwable) {
        PigeonUtils.wrapError(exception)
      }
      reply.reply(wrapped)
    }
    private fun handleLinearTo(
      api: CameraApi,
      message: Any?,
      reply: BasicMessageChannel.Reply<Any?>,
    ) {
      val args = message as List<Any?>
      // Latitude, longitude, bearing and padding are positional and nullable, and a null is passed
      // to linearTo unchanged.
      val latitudeArg = args[0] as Double?
      val longitudeArg = args[1] as Double?
      val bearingArg = args[2] as Double?
      val paddingArg = args[3] as EdgeInsets2?
      val durationArg = args[4].let { if (it is Int) it.toLong() else it as Long }
      val wrapped: List<Any?> = try {
        api.linearTo(latitudeArg, longitudeArg, bearingArg, paddingArg, durationArg)
        listOf(null)
      } catch (exception: Throwable) {
        PigeonUtils.wrapError(exception)
      }
      reply.reply(wrapped)
    }
  }
}

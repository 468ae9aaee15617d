package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

/**
 * Notifies the Dart side that the map style has loaded.
 */
class StyleLoadedEmitter(private val binaryMessenger: BinaryMessenger) {
  companion object {
    const val apiVersion: Int = 0

    /** The codec used by StyleLoadedEmitter. */
    internal val lazyHandler: PigeonCodec by lazy {
      PigeonCodec
    }
  }
  fun onStyleLoaded(callback: (Any?) -> Unit) {
    val channelName = "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_MapAPI_Handler.styleLoaded"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, lazyHandler)
    // The raw reply goes to callback undecoded, so error lists are not turned into failures here.
    channel.send(listOf(null)) {
      callback(it)
      }
    }
}

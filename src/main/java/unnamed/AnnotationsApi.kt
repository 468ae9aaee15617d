/*
 * Declares a removeAnnotations operation and a setUp that creates its Flutter channel with the
 * standard codec.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

interface AnnotationsApi {
    fun removeAnnotations()

    companion object {
        // Created on first access and then reused by every channel that setUp builds.
        private val codec: StandardMessageCodec by lazy { StandardMessageCodec() }
        /** Registers the removeAnnotations channel on `binaryMessenger` without a handler. */
        fun setUp(
            binaryMessenger: BinaryMessenger
        ) {
            run {
                // The name takes no suffix, unlike the channels built in CarMapOverlayRendererApi.
                val channel =
                    BasicMessageChannel<Any?>(
                        binaryMessenger,
                        "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_AnnotationsAPI.removeAnnotations",
                        codec,
                        null)
                channel.setMessageHandler(null)
            }
        }
    }
}

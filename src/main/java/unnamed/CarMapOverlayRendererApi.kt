/*
 * Connects three Flutter message channels, frameRendered, getViewport and getCommonData, to a
 * CarMapOverlayRendererApi so calls from Dart reach the Kotlin implementation. setUpWithSuffix
 * builds each channel name from a fixed prefix plus an optional suffix, then installs a handler
 * when api is non-null or clears the handler when api is null. Every handler replies with a
 * one-element list holding the result, or with whatever PigeonUtils.wrapError returns when the
 * call throws. All three channels share ViewportMessageCodec so CarMapOverlayViewport values can
 * cross them.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface CarMapOverlayRendererApi {
    fun renderFrame(frame: ByteArray, emissionLat: Double, emissionLng: Double)
    fun getViewport(): CarMapOverlayViewport
    fun getCommonData(): Map<String?, Any?>

    companion object {
        // Lazy, but always the same ViewportMessageCodec object, so this API and
        // CarMapOverlayRendererCallback encode viewports the same way.
        val codec: MessageCodec<Any?> by lazy { ViewportMessageCodec }

        fun setUp(binaryMessenger: BinaryMessenger, api: CarMapOverlayRendererApi?) {
            setUpWithSuffix(binaryMessenger, api)
        }

        fun setUpWithSuffix(
            binaryMessenger: BinaryMessenger,
            api: CarMapOverlayRendererApi?,
            messageChannelSuffix: String = ""
        ) {
            // A suffix of "left" makes every name end in ".left"; an empty suffix, which is what
            // setUp passes, leaves the names unchanged.
            val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            val frameRenderedChannel =
                BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarMapOverlayRenderer.frameRendered$separatedMessageChannelSuffix",
                    codec,
                    null
                )
            if (api != null) {
                frameRenderedChannel.setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    val frameArg = args[0] as ByteArray
                    val emissionLatArg = args[1] as Double
                    val emissionLngArg = args[2] as Double
                    val wrapped: List<Any?> = try {
                        api.renderFrame(frameArg, emissionLatArg, emissionLngArg)
                        // renderFrame returns nothing, so success is answered with a list holding
                        // only null.
                        listOf(null)
                    } catch (exception: Throwable) {
                        PigeonUtils.wrapError(exception)
                    }
                    reply.reply(wrapped)
                }
            } else {
                frameRenderedChannel.setMessageHandler(null)
            }
            val getViewportChannel =
                BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarMapOverlayRenderer.getViewport$separatedMessageChannelSuffix",
                    codec,
                    null
                )
            if (api != null) {
                getViewportChannel.setMessageHandler { _, reply ->
                    val wrapped: List<Any?> = try {
                        listOf(api.getViewport())
                    } catch (exception: Throwable) {
                        PigeonUtils.wrapError(exception)
                    }
                    reply.reply(wrapped)
                }
            } else {
                getViewportChannel.setMessageHandler(null)
            }
            val getCommonDataChannel =
                BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarMapOverlayRenderer.getCommonData$separatedMessageChannelSuffix",
                    codec,
                    null
                )
            if (api != null) {
                getCommonDataChannel.setMessageHandler { _, reply ->
                    val wrapped: List<Any?> = try {
                        listOf(api.getCommonData())
                    } catch (exception: Throwable) {
                        PigeonUtils.wrapError(exception)
                    }
                    reply.reply(wrapped)
                }
            } else {
                getCommonDataChannel.setMessageHandler(null)
            }
        }
    }
}

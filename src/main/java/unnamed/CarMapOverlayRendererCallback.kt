package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

class CarMapOverlayRendererCallback(private val binaryMessenger: BinaryMessenger) {
    companion object {
        /** The codec used by CarMapOverlayRendererCallback. */
        private val codec: MessageCodec<Any?> by lazy { ViewportMessageCodec }
    }
    /**
     * This is always empty, so requestRender never adds a suffix to its channel name.
     */
    private val messageChannelSuffix: String = ""

    fun requestRender(viewportArg: CarMapOverlayViewport, commonDataArg: Map<String?, Any?>, callback: (Result<Unit>) -> Unit) {
        val suffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
        val channelName = "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarMapOverlayRendererCallback.requestRender$suffix"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
        // A new channel is built on each call. The arguments go as the list [viewport,
        // commonData], and the outcome reaches callback through CarCallbackReply.
        channel.send(listOf(viewportArg, commonDataArg), CarCallbackReply(callback, channelName))
    }
}

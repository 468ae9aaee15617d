/*
 * Sends events from the native side to Dart over Flutter basic message channels, one channel per
 * event. Each method builds the channel name from a fixed prefix, its own name and an optional
 * suffix, opens a channel with the shared codec, sends its arguments as a list and passes the
 * caller's callback with the channel name to CarCallbackReply. The answer therefore arrives
 * asynchronously, and the callback receives it as a Result. The codec is created on first use and
 * shared by every instance.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

class CarCallbacksApi(private val binaryMessenger: BinaryMessenger) {
    /**
     * Always empty here, so no suffix is appended; a value such as "x" would make the name end in
     * "alertDismissedViaButton.x".
     */
    private val messageChannelSuffix: String = ""

    companion object {
        /**
         * The lazy delegate builds the codec on the first read of codec and returns the same
         * instance afterwards, with lazy's default synchronized initialization.
         */
        private val codecLazy = lazy { CustomMessageCodec.INSTANCE }
        val codec: MessageCodec<Any?> get() = codecLazy.value
    }

    /**
     * called when an alert is dismissed via its button.
     * it carries the id of the alert.
     */
    fun alertDismissedViaButton(
        id: Long?,
        callback: (Result<Unit>) -> Unit
    ) {
        // The id may be null, in which case the sent list holds one null element.
        val channelName = "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarCallbacksAPI.alertDismissedViaButton${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
        // A new channel object is built on every call; the null last argument passes no task
        // queue.
        BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
            .send(listOf(id), CarCallbackReply(callback, channelName))
    }

    /**
     * called when there is status change in the car enabled status
     */
    fun carEnabledStatusChanged(
        carEnabledStatus: Boolean,
        callback: (Result<Unit>) -> Unit
    ) {
        val channelName = "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarCallbacksAPI.carEnabledStatusChanged${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
        BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
            .send(listOf(carEnabledStatus), CarCallbackReply(callback, channelName))
    }

    /**
     * called when user drags the car map
     */
    fun carMapDragged(
        latitude: Double,
        longitude: Double,
        callback: (Result<Unit>) -> Unit
    ) {
        val channelName = "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarCallbacksAPI.carMapDragged${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
        // Both coordinates go as a two-element list in latitude, longitude order, so the receiver
        // must read them in that order.
        BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
            .send(listOf(latitude, longitude), CarCallbackReply(callback, channelName))
    }

    /**
     * called when the car map ready status changes
     */
    fun carMapReadyStatusChanged(
        status: Boolean,
        callback: (Result<Unit>) -> Unit
    ) {
        val channelName = "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarCallbacksAPI.carMapReadyStatusChanged${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
        BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
            .send(listOf(status), CarCallbackReply(callback, channelName))
    }

    /**
     * called when viewport in car is changed
     */
    fun carViewPortChanged(
        viewportArg: CarViewPortArgs,
        callback: (Result<Unit>) -> Unit
    ) {
        val channelName = "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarCallbacksAPI.carViewPortChanged${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
        // The viewport object is sent as a single element and its encoding is left to the codec.
        BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
            .send(listOf(viewportArg), CarCallbackReply(callback, channelName))
    }

    /**
     * called when dark mode is triggered
     */
    fun darkModeTriggered(
        darkMode: Boolean,
        callback: (Result<Unit>) -> Unit
    ) {
        val channelName = "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarCallbacksAPI.darkModeTriggered${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
        BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
            .send(listOf(darkMode), CarCallbackReply(callback, channelName))
    }

    /**
     * Follows the same pattern as the other events, sending the flag as a one-element list.
     */
    fun navigationSimulationTriggered(
        value: Boolean,
        callback: (Result<Unit>) -> Unit
    ) {
        val channelName = "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarCallbacksAPI.navigationSimulationTriggered${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
        BasicMessageChannel<Any?>(binaryMessenger, channelName, codec, null)
            .send(listOf(value), CarCallbackReply(callback, channelName))
    }
}

/*
 * Wraps a Flutter BinaryMessenger so that every channel name used to send or to register a handler
 * gets nameSuffix appended. Messengers built with different suffixes therefore address different
 * channels on the same underlying messenger.
 */
package app.dorletro.view

import io.flutter.plugin.common.BinaryMessenger

import java.nio.ByteBuffer

class ChannelSuffixMessenger(
    private val messenger: BinaryMessenger,
    private val nameSuffix: String
) : BinaryMessenger {

    /**
     * For example, channel "map" with suffix "/2" becomes "map/2".
     */
    private fun suffixChannel(channel: String): String {
        return StringBuilder(channel).append(nameSuffix).toString()
    }

    override fun send(channel: String, buffer: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
        messenger.send(suffixChannel(channel), buffer, callback)
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        messenger.setMessageHandler(suffixChannel(channel), handler)
    }

    override fun send(channel: String, buffer: ByteBuffer?) {
        messenger.send(suffixChannel(channel), buffer)
    }
}

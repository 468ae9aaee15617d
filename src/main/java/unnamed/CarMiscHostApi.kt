/*
 * Exposes six car-screen host methods to Dart over Flutter message channels. An implementation of
 * the interface is passed to setUp, which registers one BasicMessageChannel per method on the
 * given messenger. Each handler unpacks the incoming message list by position, calls the matching
 * method and replies with a list holding either the boolean result or the output of
 * NavigationApi.wrapError. Passing a null api clears every handler, so setUp must be called again
 * with an implementation before any message is answered. All channels share one codec, so custom
 * argument classes decode the same way on every channel.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface CarMiscHostApi {
    fun isDashboardButtonsAvailable(): Boolean
    fun setVoiceTemplate(maneuvers: List<String>): Boolean
    fun setVoiceTemplateState(voiceType: String, voiceStates: List<CarVoiceStateArgs>): Boolean
    fun openVoiceTemplate(promptType: String, language: String): Boolean
    fun closeVoiceTemplate(promptType: String): Boolean
    fun addDashboardButton(button: DashboardButtonArgs): Boolean
    companion object {
        /** The codec used by CarMiscHostApi. */
        val codec: MessageCodec<Any?> by lazy {
            // Every MiscAPI channel shares this codec. CarVoiceStateArgs and
            // DashboardButtonArgs only arrive as objects if CustomMessageCodec can decode
            // them.
            CustomMessageCodec.INSTANCE
        }
        /** Sets up an instance of `CarMiscHostApi` to handle messages through the `binaryMessenger`. */
        @JvmOverloads
        fun setUp(binaryMessenger: BinaryMessenger, api: CarMiscHostApi?, messageChannelSuffix: String = "") {
            // A non-empty suffix is joined with a dot, so suffix "car2" gives names ending in
            // ".car2" while an empty suffix leaves each base name unchanged; distinct suffixes
            // give distinct channel names, so more than one implementation can be registered on
            // one messenger.
            val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            run {
                // This channel's name ends in setDashboardButtons, yet its handler calls
                // isDashboardButtonsAvailable and ignores the message body; the Dart side must
                // send to this exact name.
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_navigation_plugin.MiscAPI.setDashboardButtons$separatedMessageChannelSuffix", codec)
                if (api != null) {
                    channel.setMessageHandler { _, reply -> run {
                        // A successful call replies with a one-element list [result]; any
                        // Throwable raised by the api is turned into the error form instead of
                        // escaping the handler.
                        val wrapped: List<Any?> = try {
                            listOf(api.isDashboardButtonsAvailable())
                        } catch (exception: Throwable) {
                            NavigationApi.wrapError(exception)
                        }
                        // Each handler replies exactly once, on both the success path and the
                        // error path.
                        reply.reply(wrapped)
                    } }
                } else {
                    // With no implementation, the handler for this name is removed.
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_navigation_plugin.MiscAPI.setVoiceTemplate$separatedMessageChannelSuffix", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply -> run {
                        // The message is a list whose entries follow the parameter order. The
                        // casts run before the try, so only exceptions raised by the api call
                        // itself become error replies.
                        val args = message as List<Any?>
                        val maneuversArg = args[0] as List<String>
                        val wrapped: List<Any?> = try {
                            listOf(api.setVoiceTemplate(
                            maneuversArg
                            ))
                        } catch (exception: Throwable) {
                            NavigationApi.wrapError(exception)
                        }
                        reply.reply(wrapped)
                    } }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_navigation_plugin.MiscAPI.setVoiceTemplateState$separatedMessageChannelSuffix", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply -> run {
                        val args = message as List<Any?>
                        val voiceTypeArg = args[0] as String
                        // Because of type erasure, this cast checks only that the value is a List;
                        // each element is checked as CarVoiceStateArgs only when the
                        // implementation uses it.
                        val voiceStatesArg = args[1] as List<CarVoiceStateArgs>
                        val wrapped: List<Any?> = try {
                            listOf(api.setVoiceTemplateState(
                            voiceTypeArg, 
                            voiceStatesArg
                            ))
                        } catch (exception: Throwable) {
                            NavigationApi.wrapError(exception)
                        }
                        reply.reply(wrapped)
                    } }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_navigation_plugin.MiscAPI.openVoiceTemplate$separatedMessageChannelSuffix", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply -> run {
                        val args = message as List<Any?>
                        val promptTypeArg = args[0] as String
                        // Index 0 is the prompt type and index 1 is the language, matching the
                        // parameter order of openVoiceTemplate.
                        val languageArg = args[1] as String
                        val wrapped: List<Any?> = try {
                            listOf(api.openVoiceTemplate(
                            promptTypeArg, 
                            languageArg
                            ))
                        } catch (exception: Throwable) {
                            NavigationApi.wrapError(exception)
                        }
                        reply.reply(wrapped)
                    } }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_navigation_plugin.MiscAPI.closeVoiceTemplate$separatedMessageChannelSuffix", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply -> run {
                        val args = message as List<Any?>
                        val promptTypeArg = args[0] as String
                        val wrapped: List<Any?> = try {
                            listOf(api.closeVoiceTemplate(
                            promptTypeArg
                            ))
                        } catch (exception: Throwable) {
                            NavigationApi.wrapError(exception)
                        }
                        reply.reply(wrapped)
                    } }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.dorletro_live_navigation_plugin.MiscAPI.addDashboardButton$separatedMessageChannelSuffix", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply -> run {
                        val args = message as List<Any?>
                        // The codec must already have turned this element into a
                        // DashboardButtonArgs object; a value of any other type fails the cast.
                        val buttonArg = args[0] as DashboardButtonArgs
                        val wrapped: List<Any?> = try {
                            listOf(api.addDashboardButton(
                            buttonArg
                            ))
                        } catch (exception: Throwable) {
                            NavigationApi.wrapError(exception)
                        }
                        reply.reply(wrapped)
                    } }
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}

/*
 * Connects a Flutter method channel to Bluetooth HUD devices of three kinds and adds two image
 * helpers that return JPEG bytes. onAttachedToEngine opens the channel and builds one handler per
 * device kind. onMethodCall wraps the reply, then handleMethodCall either answers the call itself
 * or, for unmatched methods, passes it to the handler of the current deviceType. deviceType is the
 * shared state: only the connect branches change it, and it decides both which handler's events
 * reach Dart and which handler receives unmatched calls. So a connect call has to come before
 * device-specific calls for H50 or H1. onDetachedFromEngine disconnects and then stops listening.
 */
package app.hud.channel

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import extension.PluginExtension
import imaging.BitmapPacketUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import java.io.ByteArrayOutputStream

class HudSdkPlugin : MessageBase(), FlutterPlugin, MethodChannel.MethodCallHandler, PluginExtension {

    /**
     * Set only in onAttachedToEngine; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Starts as djbt, so until a connect call picks another type, unmatched calls go to
     * djbtHandler and only its events are forwarded.
     */
    private var deviceType: DeviceType = DeviceType.djbt
    private lateinit var channel: MethodChannel

    /**
     * These three handlers exist only after onAttachedToEngine; any earlier use throws because
     * they are lateinit.
     */
    private lateinit var djbtHandler: HudMethodHandler 
    private lateinit var h50Handler: H50Handler
    private lateinit var h1Handler: DeviceListHandler



    /**
     * Checks all three handlers whatever deviceType is, so a device left from an earlier type is
     * also dropped. Each disconnect runs only when that handler reports a pending or live
     * connection.
     */
    fun disconnectCurrentDevice() {
        if (djbtHandler.isConnected() || djbtHandler.isConnecting()) djbtHandler.disconnect()
        if (h50Handler.isDevicePending() || h50Handler.isDeviceConnected()) h50Handler.disconnect()
        if (h1Handler.isConnecting() || h1Handler.isConnected()) h1Handler.disconnect()
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This channel name must match the one used on the Dart side.
        this.channel = MethodChannel(flutterPluginBinding.binaryMessenger, "dorletro_hud_sdk")
        this.channel.setMethodCallHandler(this)
        this.context = flutterPluginBinding.applicationContext
        // Each handler forwards its events to Flutter only while its device type is the active one
        djbtHandler = HudMethodHandler(this.context, object : MethodCallback {
            override fun methodInvoke(methodRawValue: String, arguments: Any?) {
                if (deviceType == DeviceType.djbt) channel.invokeMethod(methodRawValue, arguments)
            }
        })
        h50Handler = H50Handler(this.context, object : MethodCallback {
            override fun methodInvoke(methodRawValue: String, arguments: Any?) {
                if (deviceType == DeviceType.h50) channel.invokeMethod(methodRawValue, arguments)
            }
        })
        h1Handler = DeviceListHandler(this.context, object : MethodCallback {
            override fun methodInvoke(methodRawValue: String, arguments: Any?) {
                if (deviceType == DeviceType.h1) channel.invokeMethod(methodRawValue, arguments)
            }
        })
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The wrapper records whether handleMethodCall or a delegated handler replied while the
        // call was running.
        val reply = AnswerOnce(result)
        handleMethodCall(call, reply)
        // Calls whose outcome reaches Dart as events (connect, settings, queries) complete Dart's
        // future with null once they are handed on.
        if (!reply.answered) reply.success(null)
    }

    /** Tells whether the call was answered already. */
    private class AnswerOnce(private val result: MethodChannel.Result) : MethodChannel.Result {
        /**
         * Each of the three reply methods sets this before forwarding. onMethodCall reads it right
         * after handleMethodCall returns, so only replies given during that call count.
         */
        var answered = false

        override fun success(value: Any?) {
            answered = true
            result.success(value)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            answered = true
            result.error(errorCode, errorMessage, errorDetails)
        }

        override fun notImplemented() {
            answered = true
            result.notImplemented()
        }
    }

    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {



            HudSettings.configSdk.rawValue -> {
                // Accepts a ByteArray or a list of numbers. Each number is cut to a byte by
                // toByte, so 300 becomes 44. A null or non-list argument throws
                // ClassCastException.
                val keyArg = call.arguments
                val listBytes = if (keyArg is ByteArray) keyArg
                    else (keyArg as List<*>).map { (it as Number).toByte() }.toByteArray()
                BitmapPacketUtils.setSessionKey(listBytes)
            }
            HudSettings.connectDevice.rawValue -> {
                // Failures are reported as a connectFailure event, not as an error reply. The Dart
                // future still completes with null through onMethodCall.
                val stringArgument = call.arguments as String?
                if (stringArgument != null) {
                    try {
                        // getRemoteDevice throws on a malformed address, giving connect_exception.
                        // deviceType is set only after this succeeds, so a bad address leaves the
                        // previous type active.
                        val targetDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(stringArgument)
                        deviceType = DeviceType.djbt
                        djbtHandler.connect(targetDevice)
                        return
                    } catch (error: Exception) {
                        channel.invokeMethod(HudSettings.connectFailure.rawValue, "connect_exception")
                        return
                    }
                }
                channel.invokeMethod(HudSettings.connectFailure.rawValue, "wrong_params")
            }
            // Same flow as connectDevice, but it passes the plugin's application context and
            // prints the stack trace on failure.
            HudSettings.connectDeviceWithContextAndroid.rawValue -> {
                val stringArgument = call.arguments as String?
                if (stringArgument != null) {
                    try {
                        val targetDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(stringArgument)
                        deviceType = DeviceType.djbt
                        djbtHandler.connectWithContext(targetDevice, context)
                        return
                    } catch (error: Exception) {
                        error.printStackTrace()
                        channel.invokeMethod(HudSettings.connectFailure.rawValue, "connect_exception")
                        return
                    }
                }
                channel.invokeMethod(HudSettings.connectFailure.rawValue, "wrong_params")
            }
            HudSettings.connectDeviceNativeApi.rawValue -> {
                @Suppress("UNCHECKED_CAST")
                val args = call.arguments as? Map<String, Any?>
                if (args != null) {
                    try {
                        val deviceAddr = args["address"] as? String
                        // This local shadows the field, which is why the assignments below use
                        // this.deviceType.
                        val deviceType = args["type"] as? Int
                        if (deviceAddr != null && deviceType != null) {
                            val targetDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddr)
                            when (deviceType) {
                                2 // H50
                                -> {
                                    this.deviceType = DeviceType.h50
                                    h50Handler.connect(targetDevice)
                                }
                                3 // H1
                                -> {
                                    this.deviceType = DeviceType.h1
                                    h1Handler.connect(targetDevice)
                                }
                                else -> {
                                    this.deviceType = DeviceType.djbt
                                    djbtHandler.connect(targetDevice)
                                }
                            }
                            return
                        }
                        channel.invokeMethod(HudSettings.connectFailure.rawValue, "wrong_params")
                    } catch (error: Exception) {
                        channel.invokeMethod(HudSettings.connectFailure.rawValue, "connect_exception")
                    }
                } else channel.invokeMethod(HudSettings.connectFailure.rawValue, "wrong_params")
                return
            }
            HudSettings.scaleImageWithSize.rawValue -> {
                @Suppress("UNCHECKED_CAST")
                val imgArgs = call.arguments as? Map<String, Any?>
                if (imgArgs != null) {
                    // width and height must arrive as Int. quality is a fraction, so 0.8 gives
                    // JPEG quality 80. A value that is not a Double, such as the integer 80, falls
                    // back to 0.75, which gives 75.
                    val destWidth = imgArgs["width"] as? Int
                    val destHeight = imgArgs["height"] as? Int
                    val rawBytes = imgArgs["imageBytes"] as? ByteArray
                    val jpegPercent = imgArgs["quality"] as? Double ?: 0.75
                    if (rawBytes != null && destWidth != null && destHeight != null) {
                        val scaledData = try {
                            // Bytes that cannot be decoded give a null bitmap. The scaling step
                            // then throws, and the catch turns that into scale_failed.
                            val originalBitmap = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.size)
                            val altered = Bitmap.createScaledBitmap(originalBitmap, destWidth, destHeight, true)
                            val stream = ByteArrayOutputStream()
                            altered.compress(Bitmap.CompressFormat.JPEG, (jpegPercent * 100).toInt(), stream)
                            stream.toByteArray()
                        } catch (imgError: Exception) {
                            imgError.printStackTrace()
                            null
                        }
                        if (scaledData != null) {
                            result.success(scaledData) 
                        } else {
                            result.error("scale_failed", "Could not resize image", null)
                        }
                        return
                    }
                }
                // Reached when the arguments are not a map or any required entry is missing or has
                // the wrong type.
                result.error("wrong_params", "Missing or invalid arguments", null)
            }
            HudSettings.genLaneImageWithListBase64.rawValue -> {
                val base64Info = call.arguments as String?
                logWarning(" arg $base64Info")
                if (base64Info != null) {
                    // Expects a JSON string with "scale" and "listBase64". Malformed JSON or a
                    // missing key throws here, outside any catch.
                    val jsonPayload =  JSONObject(base64Info)
                    logWarning(" json $jsonPayload")
                    val multiplier = jsonPayload.getDouble("scale")
                    val encoder = Base64Images.codec
                    val mergedBase64 = encoder.composeImageRows(jsonPayload.getJSONArray("listBase64"))
                    // A null combined string drops to the wrong_params error at the end of this
                    // branch, not to gen_failed.
                    if (mergedBase64 != null) {
                        val imgAsBitmap = encoder.decodeBitmap(mergedBase64)
                        if (imgAsBitmap != null) {
                            // Sizes are truncated to Int, so a 400x300 image at scale 0.5 becomes
                            // 200x150. A scale that makes either side 0 throws before the try
                            // below.
                            val resized = Bitmap.createScaledBitmap(
                                imgAsBitmap,
                                (imgAsBitmap.width * multiplier).toInt(),
                                (imgAsBitmap.height * multiplier).toInt(),
                                false
                            )
                            val imgData = try {
                                // Rescales to the same size with filtering on, then encodes as
                                // JPEG at quality 100.
                                val farScaled = Bitmap.createScaledBitmap(resized, resized.width, resized.height, true)
                                val dataStream = ByteArrayOutputStream()
                                farScaled.compress(Bitmap.CompressFormat.JPEG, 100, dataStream)
                                dataStream.toByteArray()
                            } catch (esperr: Exception) {
                                esperr.printStackTrace()
                                null
                            }
                            if (imgData != null) result.success(imgData)
                            else  result.error("gen_failed", "fail to gen list base64 image", null)
                            return
                        }
                        result.error("gen_failed", "can not get bitmap from base64", null)
                        return
                    }
                }
                result.error("wrong_params", "Missing or invalid arguments", null)
            }
            HudSettings.disconnectDevice.rawValue -> {
                // Leaves deviceType unchanged, so later unmatched calls still go to the last
                // selected handler.
                disconnectCurrentDevice()
            }
            else -> {
                // Anything else goes to the handler of the currently selected device type
                when (deviceType) {
                    // The handlers receive the AnswerOnce wrapper, so when they reply during this
                    // call, onMethodCall does not add its own null reply.
                    DeviceType.djbt -> djbtHandler.onMethodCall(call, result)
                    DeviceType.h50 -> h50Handler.onMethodCall(call, result)
                    DeviceType.h1 -> h1Handler.onMethodCall(call, result)
                }
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Devices are disconnected while the channel still has its handler, and only then is the
        // handler cleared.
        disconnectCurrentDevice()
        channel.setMethodCallHandler(null)
    }
}

/*
 * Routes Flutter method-channel calls from Dart to the car side. Each call's method name is
 * matched to a MethodName entry, and its arguments are unpacked from a list, a map or a bare
 * value. The work then goes to a layer of the plugin's navigation session or to the car session
 * singleton. Image, symbol and line calls answer right away with a boolean or a key, and fall back
 * to false or null when arguments don't fit, a layer is missing or an exception is thrown.
 * SHOW_ALERT instead passes result to SuccessCallback and ErrorCallback, which answer 1 or 2 when
 * the zone controller invokes them.
 */
package app.auto

import android.graphics.Bitmap
import app.image.BitmapDecoder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.DORLETROLiveAndroidAutoSession
import vn.dorletro.dorletro_live_navigation_plugin.domain.symbol.LineOptions
import vn.dorletro.dorletro_live_navigation_plugin.domain.symbol.SymbolOptions

class AutoMethodCallHandler(
    val plugin: CarBridgePlugin,
) : MethodCallHandler {
    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // The match is exact and case-sensitive: "ADD_IMAGE" selects ADD_IMAGE, while "addImage"
        // finds nothing and lands in the null branch.
        val method = MethodName.entries.find { it.name == call.method }
        val arguments = call.arguments
        when (method) {
            // Unknown method names are answered with null
            null -> result.success(null)

            MethodName.INITIALIZE -> {
                // The car map is set up by its surface callback when the host gives it a surface:
                // nothing is left to initialize from Dart, and the call answers null.
                result.success(null)
            }

            MethodName.ADD_IMAGE -> {
                // ADD_IMAGE expects a positional list [id, bytes, usingSvgImage]; a list shorter
                // than three throws on indexing, and the catch turns that into a false answer.
                var isSuccess = false
                try {
                    if (arguments is List<*>) {
                        val id = arguments[0] as? String
                        val bytes = arguments[1] as? ByteArray
                        // A missing or non-boolean third element counts as false, so the bytes are
                        // decoded as a raster image.
                        val usingSvgImage = arguments[2] as? Boolean
                        // An id of only spaces is rejected like a null one, and nothing is
                        // decoded.
                        if (!id.isNullOrBlank() && bytes != null) {
                            val bitmap =
                                if (usingSvgImage ==
                                    true
                                ) {
                                    BitmapDecoder.decodeSvg(bytes, null, null)
                                } else {
                                    BitmapDecoder.decodeBitmap(bytes, null, null)
                                }
                            if (bitmap != null) {
                                val symbolManager =
                                    plugin.getNavigationSession()?.markerLayer
                                isSuccess =
                                    symbolManager?.addImage(id, bitmap) != null
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Failures are logged and answered as false, never as a channel error.
                    e.printStackTrace()
                }
                result.success(isSuccess)
            }

            MethodName.ADD_SYMBOL -> {
                var symbol: String? = null
                try {
                    if (arguments is Map<*, *>) {
                        // ADD_SYMBOL takes the options map itself as the arguments and answers the
                        // key from the route line layer, or null without a session, for non-map
                        // arguments or on an exception.
                        val options = SymbolOptions.fromMap(arguments as Map<String, Any?>)
                        symbol = plugin.getNavigationSession()?.routeLineLayer?.addSymbol(options)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result.success(symbol)
            }

            MethodName.UPDATE_SYMBOL -> {
                var isSuccess = false
                try {
                    if (arguments is List<*>) {
                        // UPDATE_SYMBOL expects a list [symbolKey, optionsMap]; either element
                        // missing or of the wrong type answers false.
                        val symbolKey = arguments[0] as? String
                        val data = arguments[1] as? Map<String, Any?>
                        if (symbolKey != null && data != null) {
                            val options = SymbolOptions.fromMap(data)
                            val symbolController = plugin.getNavigationSession()?.routeLineLayer
                            if (symbolController != null) {
                                symbolController.updateSymbol(symbolKey, options)
                                // Success is reported once updateSymbol returns without throwing.
                                isSuccess = true
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result.success(isSuccess)
            }

            MethodName.ADD_SYMBOL_CLICK_LISTENER -> {
                var isSuccess = false
                try {
                    // ADD_SYMBOL_CLICK_LISTENER takes the bare symbol key as its arguments, not a
                    // list or map.
                    val symbolKey = arguments as? String
                    if (symbolKey != null) {
                        val symbolController = plugin.getNavigationSession()?.routeLineLayer
                        if (symbolController != null) {
                            symbolController.addClickListener(symbolKey)
                            isSuccess = true
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result.success(isSuccess)
            }

            MethodName.ADD_LINE -> {
                var carLine: String? = null
                try {
                    if (arguments is Map<*, *>) {
                        // ADD_LINE reads its options from the "options" entry of the map and
                        // answers the key from the traffic layer, or null.
                        val data = arguments["options"] as? Map<String, Any?>
                        if (data != null) {
                            val options = LineOptions.fromMap(data)
                            carLine = plugin.getNavigationSession()?.trafficLayer?.addLine(options)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result.success(carLine)
            }

            MethodName.UPDATE_LINE -> {
                var isSuccess = false
                try {
                    if (arguments is Map<*, *>) {
                        // UPDATE_LINE needs both the "line" key and the "options" map; with either
                        // absent nothing is updated and the answer is false.
                        val lineKey = arguments["line"] as? String
                        val data = arguments["options"] as? Map<String, Any?>
                        if (lineKey != null && data != null) {
                            val options = LineOptions.fromMap(data)
                            val lineController = plugin.getNavigationSession()?.trafficLayer
                            if (lineController != null) {
                                lineController.updateLine(lineKey, options)
                                isSuccess = true
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result.success(isSuccess)
            }

            MethodName.ADD_LINE_CLICK_LISTENER -> {
                var isSuccess = false
                try {
                    if (arguments is Map<*, *>) {
                        // ADD_LINE_CLICK_LISTENER reads the line key from the "line" entry of the
                        // map.
                        val lineKey = arguments["line"] as? String
                        if (lineKey != null) {
                            val lineController = plugin.getNavigationSession()?.trafficLayer
                            if (lineController != null) {
                                lineController.addClickListener(lineKey)
                                isSuccess = true
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result.success(isSuccess)
            }

            MethodName.CARPLAY_PLACE_SEARCH_COMPLETED -> {
                // The answer is true even when "bytes" is absent or no car session exists, in
                // which case nothing is forwarded.
                val byteArray = (arguments as? Map<*, *>)?.get("bytes") as? ByteArray
                if (byteArray != null) {
                    DORLETROLiveAndroidAutoSession
                        .getInstance()
                        ?.getNavigationManager()
                        ?.onPlaceSearchCompleted(byteArray)
                }
                result.success(true)
            }

            MethodName.CARPLAY_PLACE_DETAILS_DISMISSED -> {
                // Answered true whether or not a car session exists to receive the dismissal.
                DORLETROLiveAndroidAutoSession
                    .getInstance()
                    ?.getNavigationManager()
                    ?.onPlaceDetailsDismissed()
                result.success(true)
            }

            MethodName.SHOW_ALERT -> {
                try {
                    if (arguments is Map<*, *>) {
                        val title = arguments["title"] as? String
                        // Casting through Number accepts whichever numeric type the codec
                        // delivers: 2500.7 becomes 2500, while 0 or a negative value makes the
                        // call answer null.
                        val duration = (arguments["durationMs"] as? Number)?.toInt()
                        val content = arguments["content"] as? String
                        val icon = arguments["image"] as? ByteArray
                        val iconIsSVG = arguments["usingSvgImage"] as? Boolean
                        val primaryActionTitle = arguments["primaryActionTitle"] as? String
                        val secondaryActionTitle = arguments["secondaryActionTitle"] as? String
                        if (title.isNullOrBlank() ||
                            duration == null ||
                            duration <= 0
                        ) {
                            result.success(null)
                            // This return leaves onMethodCall after the single null answer, so no
                            // alert is built.
                            return
                        }
                        // The icon is null when no bytes were sent or decoding yields null; the
                        // alert is still shown without it.
                        val carIcon: Bitmap? =
                            if (icon != null) {
                                if (iconIsSVG == true) {
                                    BitmapDecoder.decodeSvg(icon, null, null)
                                } else {
                                    BitmapDecoder.decodeBitmap(icon, null, null)
                                }
                            } else {
                                null
                            }
                        // The result is answered later by one of the alert callbacks
                        DORLETROLiveAndroidAutoSession
                            .getInstance()
                            ?.getZoneController()
                            ?.showAlert(
                                headerText = title,
                                duration = duration,
                                successCallback = SuccessCallback(result),
                                errorCallback = ErrorCallback(result),
                                description = content,
                                icon = carIcon,
                                primaryActionTitle = primaryActionTitle,
                                secondaryActionTitle = secondaryActionTitle,
                            )
                            // Without a car session there is no alert to answer later.
                            ?: result.success(null)
                    } else {
                        result.success(null)
                    }
                } catch (e: Exception) {
                    // Any exception while reading arguments or showing the alert is answered as
                    // null rather than as a channel error.
                    result.success(null)
                }
            }

            else -> {
            }
        }
    }
}

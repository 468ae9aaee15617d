// Stand-in for the mapbox_maps_flutter Android class com.mapbox.maps.mapbox_maps.MapboxMapFactory
// (not served; the project's DorletroMapViewFactory extends it): makes a MapboxMapController from
// the Dart widget's creation params (a string-keyed map; its pigeon CameraOptions and MapOptions
// travel as tagged lists, as the plugin's pigeon codec sends them).
package com.mapbox.maps.mapbox_maps

import android.content.Context
import com.mapbox.common.FeatureTelemetryCounter
import com.mapbox.common.MapboxOptions
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.applyDefaultParams
import com.mapbox.maps.mapbox_maps.pigeons.CameraOptions
import com.mapbox.maps.mapbox_maps.pigeons.MapOptions
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

open class MapboxMapFactory(
    protected val messenger: BinaryMessenger,
    protected val flutterAssets: FlutterPlugin.FlutterAssets,
    protected val lifecycleProvider: MapboxMapsPlugin.LifecycleProvider,
) : PlatformViewFactory(CreationParamsCodec) {
    protected val mapCounter: FeatureTelemetryCounter = FeatureTelemetryCounter.create("maps-mobile/flutter/map")

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        val ctx = context ?: throw RuntimeException("Context is null, can't create MapView!")
        @Suppress("UNCHECKED_CAST")
        val params = args as Map<String, Any?>
        (params["accessToken"] as? String)?.let { MapboxOptions.accessToken = it }
        val cameraOptions = params["cameraOptions"] as CameraOptions?
        val mapOptions = params["mapOptions"] as MapOptions?
        val mapInitOptions = MapInitOptions(
            ctx,
            mapOptions = mapOptions?.toMapOptions(ctx) ?: com.mapbox.maps.MapOptions.Builder().applyDefaultParams(ctx).build(),
            cameraOptions = cameraOptions?.toCameraOptions(ctx),
            textureView = params["textureView"] as? Boolean ?: false,
            styleUri = params["styleUri"] as? String ?: MapInitOptions.DEFAULT_STYLE_URI,
        )
        mapCounter.increment()
        return MapboxMapController(
            ctx, mapInitOptions, lifecycleProvider, messenger,
            (params["channelSuffix"] as Number).toLong(),
            params["mapboxPluginVersion"] as? String ?: "",
            (params["eventTypes"] as? List<*>)?.map { (it as Number).toLong() } ?: emptyList(),
        )
    }
}

/** The standard codec plus the pigeon options types of the creation params. */
object CreationParamsCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type) {
        MAP_OPTIONS -> MapOptions.fromList(readValue(buffer) as List<Any?>)
        CAMERA_OPTIONS -> CameraOptions.fromList(readValue(buffer) as List<Any?>)
        else -> super.readValueOfType(type, buffer)
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is MapOptions -> { stream.write(MAP_OPTIONS.toInt()); writeValue(stream, value.toList()) }
            is CameraOptions -> { stream.write(CAMERA_OPTIONS.toInt()); writeValue(stream, value.toList()) }
            else -> super.writeValue(stream, value)
        }
    }

    private const val MAP_OPTIONS: Byte = 129.toByte()
    private const val CAMERA_OPTIONS: Byte = 130.toByte()
}

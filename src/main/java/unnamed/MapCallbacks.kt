/*
 * Declares listener callbacks for common data, frame rate, render size, zoom and camera
 * timestamps. The companion shares CustomMessageCodec and NavigationApi's error wrapping.
 */
package unnamed

import io.flutter.plugin.common.MessageCodec

interface MapCallbacks {
  fun onCommonData(commonData: Map<String, Any>)
  fun setFPS()
  fun setMaxRenderDimension()
  fun onZoom(zoom: Double?)
  fun onCameraTimestamp(timestamp: Long)
  companion object {
    val codec: MessageCodec<Any?> by lazy { CustomMessageCodec.INSTANCE }

    fun wrapError(exception: Throwable): List<Any?> = NavigationApi.wrapError(exception)
  }
}

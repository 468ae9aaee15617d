/*
 * A Flutter plugin that loads the native onnxruntime_extensions library when attached to an engine
 * and then initialises Native; detaching does nothing.
 */
package vn.dorletro.ort_extensions

import io.flutter.embedding.engine.plugins.FlutterPlugin

class OrtExtensionsPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        System.loadLibrary("onnxruntime_extensions")
        Native.init(binding.applicationContext.classLoader, NativeHandler())
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}

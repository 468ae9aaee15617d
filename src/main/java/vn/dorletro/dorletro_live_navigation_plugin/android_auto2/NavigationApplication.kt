package vn.dorletro.dorletro_live_navigation_plugin.android_auto2

import android.app.Application
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugins.GeneratedPluginRegistrant

/**
 * The Application that owns the one shared FlutterEngine: created with the process, so the phone
 * Activity and the Android Auto session (which runs without the Activity) use the same engine and
 * the same plugins.
 */
open class NavigationApplication : Application() {
    /** The shared engine and its messenger. */
    class EngineHolder(val engine: FlutterEngine) {
        val binaryMessenger: BinaryMessenger get() = engine.dartExecutor.binaryMessenger

        fun dispose() = engine.destroy()
    }

    private lateinit var holder: EngineHolder
    private var released = false

    /** The live engine: a released one is created anew, so an Activity opened again gets a live one. */
    val engineHolder: EngineHolder
        get() {
            if (released) createEngine()
            return holder
        }

    override fun onCreate() {
        super.onCreate()
        instance = this
        createEngine()
    }

    private fun createEngine() {
        holder = EngineHolder(FlutterEngine(this))
        released = false
        configureFlutterEngine(holder.engine)
    }

    /** Registers the plugins on a new engine; subclasses add their own channels. */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }

    /** Destroys the engine when the phone app is closed for good. */
    fun release() {
        if (released) return
        released = true
        holder.dispose()
    }

    /** A car session needs the engine: a released one is created anew. */
    fun onSessionCreated() {
        if (released) createEngine()
    }

    companion object {
        private lateinit var instance: NavigationApplication

        fun getInstance(): NavigationApplication = instance

        /** The shared engine, for callers that reach it through the provider. */
        object EngineProvider {
            fun getInstance(): EngineHolder = instance.engineHolder
        }

        val engineProvider = EngineProvider
    }
}

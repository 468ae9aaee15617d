package vn.dorletro.dorletro_live_navigation_plugin.android_auto2

import android.content.Context
import android.os.Bundle
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * The phone Activity's base: a FlutterActivity that shows the Application's shared engine rather
 * than one of its own, and is reachable while it lives.
 */
open class AndroidAutoActivity : FlutterActivity() {
    override fun provideFlutterEngine(context: Context): FlutterEngine =
        NavigationApplication.getInstance().engineHolder.engine

    override fun onCreate(savedInstanceState: Bundle?) {
        instance = this
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }

    open fun getNavigationMode(): Int = 0

    open fun getDisplayMode(): Int = 0

    companion object {
        private var instance: AndroidAutoActivity? = null

        fun getInstance(): AndroidAutoActivity? = instance
    }
}

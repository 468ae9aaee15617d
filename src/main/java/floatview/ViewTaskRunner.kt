package floatview

import holders.ControllerHolder
import android.view.View
import androidx.media3.exoplayer.dash.DashMediaSource
import app.ui2.Dispatcher
import bluetooth.BluetoothController
import com.appsflyer.internal.AFd1wSDK
import com.appsflyer.internal.AFj1mSDK
import com.mapbox.maps.renderer.MapboxRenderThread
import reporting.Reporter
import io.flutter.plugin.common.MethodChannel

/** Runs the action selected by [kind] on [target]. */
class ViewTaskRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * The cast must match target's type. Any kind above 8 is treated as a Dispatcher.
     */
    override fun run() {
        when (kind) {
            // fadeIn's end action, undoing the hardware layer set at its start.
            0     -> (target as View).setLayerType(View.LAYER_TYPE_NONE, null)
            1     -> DashMediaSource.w(target as DashMediaSource)
            2     -> AFd1wSDK.a(target as AFd1wSDK)
            3     -> AFj1mSDK.b(target as AFj1mSDK)
            4     -> BluetoothController.handlePostedUpdate(target as BluetoothController)
            5     -> (target as ControllerHolder.Callback).call()
            6     -> (target as MethodChannel.Result).notImplemented()
            7     -> Reporter.flushReports(target as Reporter)
            8     -> MapboxRenderThread.f(target as MapboxRenderThread)
            else  -> Dispatcher.dispatch(target as Dispatcher)
        }
    }
}

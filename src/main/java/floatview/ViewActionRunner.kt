package floatview

import holders.SessionHolder
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import android.view.View
import app.messaging.DeviceStatusEvent
import app.messaging.MessagingPlugin
import bluetooth.BluetoothController
import com.appsflyer.internal.AFa1tSDK
import com.appsflyer.internal.AFd1zSDK
import com.mapbox.maps.renderer.MapboxRenderThread
import overlay.Dismisser

/** Runs the action selected by [kind] on [target]. */
class ViewActionRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * The cast must match target's type. Any kind above 7 is treated as a MessagingPlugin.
     */
    override fun run() {
        when (kind) {
            0 -> (target as View).apply {
                // fadeOut's end action: INVISIBLE keeps the view's layout space, and the hardware
                // layer from the start action is released.
                setVisibility(View.INVISIBLE)
                setLayerType(View.LAYER_TYPE_NONE, null)
            }
            1     -> (target as ComponentActivity).invalidateOptionsMenu()
            2     -> (target as Toolbar).f()
            3     -> AFa1tSDK.e(target as AFd1zSDK)
            4     -> BluetoothController.handlePostedRetry(target as BluetoothController)
            5     -> (target as SessionHolder.Callback).call()
            6     -> Dismisser.dismiss(target as Dismisser)
            7     -> MapboxRenderThread.e(target as MapboxRenderThread)
            else  -> (target as MessagingPlugin).channel.invokeMethod(DeviceStatusEvent.onRegisterAuthSuccess.getMethodName(), null, null)
        }
    }
}

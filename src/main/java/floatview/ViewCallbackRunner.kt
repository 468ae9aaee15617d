package floatview

import resolvers.Resolver
import results.ResultResolver
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.messaging.MessagingPlugin
import bluetooth.BluetoothController
import com.appsflyer.AFLogger
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.mapbox.maps.renderer.MapboxRenderThread
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.functions.Function1

/** Runs the action selected by [kind] on [target]. */
class ViewCallbackRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * The cast must match target's type. Any kind above 9 goes to sendNoContextError.
     */
    override fun run() {
        when (kind) {
            // fadeOut's start action, pairing with ViewActionRunner kind 0 at the end.
            0     -> (target as View).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            1     -> (target as Toolbar).B()
            2     -> AFLogger.a(target as Function1<*, *>)
            3     -> BluetoothController.handlePostedRelease(target as BluetoothController)
            4     -> ResultResolver.resolve(target as Resolver)
            5     -> (target as HlsSampleStreamWrapper.Callback).onPrepared()
            6     -> SphericalGLSurfaceView.b(target as SphericalGLSurfaceView)
            7     -> MapboxRenderThread.f(target as MapboxRenderThread)
            8     -> J7.b_2.a(target as J7.b_2)
            // Fixed error code and message, with no details.
            9     -> (target as MethodChannel.Result).error("CAPTURE_FAILED", "No frame available at current position", null)
            else  -> MessagingPlugin.sendNoContextError(target as MessagingPlugin)
        }
    }
}

package floatview

import android.app.Activity
import android.view.View
import androidx.media3.exoplayer.dash.DashMediaSource
import app.hud.channel.H50Handler
import app.tasks2.ViewDispatcher
import app.ui2.Dispatcher
import com.appsflyer.internal.AFd1wSDK
import com.appsflyer.internal.AFj1mSDK
import dialogs.DialogHelper
import io.flutter.plugin.platform.q_2
import map.scale.LayoutView
import audio.AudioPlayer
import callbacks.MessageResultCallback

/** Runs the action selected by [kind] on [target]. */
class CallbackTaskRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * The cast must match target's type. Any kind above 13 is treated as an AudioPlayer.
     */
    override fun run() {
        when (kind) {
            // fadeIn's start action; alpha and translation then animate from a cached hardware
            // layer.
            0     -> (target as View).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            1     -> androidx.core.app.a_2.i(target as Activity)
            2     -> ViewDispatcher.dispatchPending(target as ViewDispatcher)
            3     -> DashMediaSource.x(target as DashMediaSource)
            4     -> AFd1wSDK.b(target as AFd1wSDK)
            5     -> AFj1mSDK.a(target as AFj1mSDK)
            6     -> DialogHelper.dismissDialog(target as DialogHelper)
            7     -> com.google.android.exoplayer2.source.dash.DashMediaSource.b(target as com.google.android.exoplayer2.source.dash.DashMediaSource)
            8     -> com.google.firebase.installations.c_2.c(target as com.google.firebase.installations.c_2)
            9     -> (target as LayoutView).requestLayout()
            10    -> q_2.a(target as q_2)
            11    -> (target as MessageResultCallback).let {
                // onResult runs only if the call returns normally. Any exception goes to onError
                // instead of escaping run().
                try { com.google.firebase.crashlytics.a_2.d().b(); it.onResult(null) } catch (e: Exception) { it.onError(e) }
            }
            12    -> Dispatcher.dispatch(target as Dispatcher)
            13    -> H50Handler.handleTimeout(target as H50Handler)
            else  -> (target as AudioPlayer).getEventHandler().emit("audio.onComplete", HashMap<String, Any>())
        }
    }
}

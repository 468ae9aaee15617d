package androidx.profileinstaller

import audio.AudioPlayer
import android.content.Context
import app.hud.channel.DeviceListHandler
import app.messaging.DeviceStatusEvent
import app.messaging.MessagingPlugin
import app.tpms2.ReadingStreamHandler
import callbacks.MessageResultCallback
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFa1tSDK
import com.mapbox.maps.renderer.MapboxRenderThread
import com.mapbox.maps.threading.AnimationThreadController
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.collections.H_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/** Runs the action selected by [q] on [r]. */
class h_2(@JvmField val r: Any, @JvmField val q: Int) : Runnable {
    /**
     * The branch cast must match r's type, or run() throws ClassCastException. q is never matched
     * as 3, so 3 and anything above 10 reach the else branch and r must be an AudioPlayer.
     */
    override fun run() {
        when (q) {
            0 -> androidx.appcompat.app.h_2(r as Context, 1).let {
                // Core size 0, max 1 and keep-alive 0 create one thread on demand that ends once
                // the unbounded queue drains. A new pool is built on each call.
                ThreadPoolExecutor(
                    0, 1, 0, TimeUnit.MILLISECONDS,
                    LinkedBlockingQueue<Runnable>()
                ).execute(it)
            }
            1 -> AFLogger.a(r as Function1<*, *>)
            2 -> AFa1tSDK.a(r as AFa1tSDK)
            4 -> MapboxRenderThread.e(r as MapboxRenderThread)
            5 -> AnimationThreadController.a(r as Function0<*>)
            6 -> (r as MessageResultCallback).onResult(null)
            7 -> ReadingStreamHandler.holder.getInstance().getEventSink()?.a(r as String)
            8 -> DeviceListHandler.handleConnectTimeout(r as DeviceListHandler)
            9 -> Ga.l_2.g(r as Ga.l_2)
            10 -> (r as MessagingPlugin).channel.invokeMethod(DeviceStatusEvent.onUploadEdogFailure.getMethodName(), "fail", null)
            else -> (r as AudioPlayer).let {
                it.getEventHandler().emit("audio.onSeekComplete", HashMap<String, Any>())
                // A null position is sent as 0.
                it.getEventHandler().emit("audio.onCurrentPosition", H_2.e(Pair("value", it.getCurrentPosition() ?: 0)))
            }
        }
    }
}

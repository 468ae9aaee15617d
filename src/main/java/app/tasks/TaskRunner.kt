/*
 * Runnable that holds a target, an argument and an action code. When run, it casts the target and
 * argument to the types that code expects and forwards them to a single handler. Codes 0 to 10
 * each select a fixed call. Any other code treats the pair as a HudMethodHandler and a progress
 * holder. If the code does not match the types it was given, run fails with a ClassCastException.
 */
package app.tasks

import android.content.Context
import androidx.profileinstaller.ProfileInstallerInitializer
import app.core.SettingsHolder
import app.fragment.FragmentResultDispatcher
import app.hud.channel.HudMethodHandler
import app.hud.channel.HudSettings
import app.messaging.MessageResultCallback
import app.service.ServiceBinder
import app.work.TaskHandle
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.mapbox.bindgen.Expected
import com.mapbox.maps.mapbox_maps.offline.TileStoreController
import com.mapbox.maps.renderer.RendererError
import com.mapbox.maps.renderer.egl.EGLCore
import kotlin.jvm.functions.Function1

class TaskRunner(
    @JvmField val target: Any,
    @JvmField val argument: Any,
    @JvmField val action: Int
) : java.lang.Runnable {
    override fun run() {
    when (this.action) {
            0 -> {
                // The observer is queried at run time, so the callback receives the network type
                // current when the task executes, not when it was created.
                val observer = target as LongHashUtils
                (argument as LongHashUtils.DataSinkCallback).onNetworkTypeChanged(observer.networkType())
            }
            1 -> {
                val result = target as FragmentResultDispatcher.Result

                val dispatcher = argument as FragmentResultDispatcher

                dispatcher.dispatch(
                    result.key,
                    result.bundle
                )
            }
            2 -> TaskHandle.Listener.notifyListener(target as TaskHandle.Listener, argument as String)
            3 -> ProfileInstallerInitializer.a(target as ProfileInstallerInitializer, argument as Context)
            4 -> ServiceBinder.bind(target as ServiceBinder, argument as Context)
            5 -> AudioRendererEventListener.EventDispatcher.b(target as AudioRendererEventListener.EventDispatcher, argument as DecoderCounters)
            6 -> DrmSessionEventListener.EventDispatcher.c(target as DrmSessionEventListener.EventDispatcher, argument as DrmSessionEventListener)
            7 -> FirebaseMessaging.g(target as FirebaseMessaging, argument as MessageResultCallback)
            8 -> TileStoreController.g(target as Function1<*, *>, argument as Expected<*, *>)
            9 -> EGLCore.a(target as HashSet<*>, argument as RendererError)
            10 -> {
                // The target string is the key used to look up the SettingsHolder instance.
                val enforcement: String = this.target as String
                val otherHandler: MessageResultCallback = argument as MessageResultCallback
                val enforcement3 = io.flutter.plugins.firebase.core.b_2.s
                // Any Exception from the lookup goes to setException. An IllegalStateException
                // from release alone is swallowed, so setResult(null) still runs and the callback
                // is always completed one way or the other.
                try {
                    val enforcement2 = SettingsHolder.getInstance(enforcement)
                    try {
                        enforcement2.release()
                    } catch (ex: IllegalStateException) {
                        // ignored, the result is reported either way
                    }
                    otherHandler.setResult(null)
                } catch (ex2: Exception) {
                    otherHandler.setException(ex2)
                }
            }


            else -> {
                val event = target as HudMethodHandler
                val progress = argument as kotlin.jvm.internal.y_2
                // The progress value is multiplied by 100 and truncated to Int, so a value of
                // 0.456 is sent as 45 under the updateOTAProgress key.
                event.getMethodChannelTransfer().invokeMethod(
                    HudSettings.updateOTAProgress.key(), (100 * progress.q).toInt()
                )
            }

        }

    }

}

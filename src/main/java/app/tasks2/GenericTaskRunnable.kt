/*
 * Lets a two-argument call be handed to anything that accepts a Runnable and be run later. The
 * taskType given at construction decides which target run() invokes and the types that first and
 * second are cast to; a mismatched pair fails with ClassCastException only when run() executes.
 * Codes 0 to 18 each map to one call.
 */
package app.tasks2

import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.SensorEvent
import android.os.Bundle
import app.audio.AudioPlugin
import app.config.ConfigStore
import app.events.Event
import app.events.EventSink
import app.fragment.FragmentEventHolder
import app.futures.FutureHelper
import app.graph.Session
import app.graph.SessionManager
import app.map.MapPlugin
import app.notify.BundleHandler
import app.results.FragmentResultDispatcher
import app.sync.SyncController
import app.sync.SyncState
import com.appsflyer.internal.AFj1tSDK
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.mapbox.bindgen.Expected
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.LoggingLevel
import com.mapbox.common.location.BaseLocationProvider
import com.mapbox.common.location.LocationObserver
import com.mapbox.maps.mapbox_maps.LoggingController
import com.mapbox.maps.mapbox_maps.offline.TileStoreController
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.util.concurrent.CountDownLatch

class GenericTaskRunnable(val first: Any?, val second: Any?, val taskType: Int): Runnable {
  // Runs the task selected by taskType with the two stored arguments
  override fun run() {
    // Any code outside 0 to 18, negatives included, falls through to the final else and is logged
    // through AudioPlugin.
    when (taskType) {
      0 -> FragmentLifecycleStateHolder.Callbacks.dispatchEvent(
        first as FragmentLifecycleStateHolder.Callbacks,
        second as FragmentEventHolder
      )
      // Unpacks the pending result in first and hands its key and data to the dispatcher passed as
      // second.
      1 -> {
        val task = first as FragmentResultDispatcher.PendingResult
        val host = second as FragmentResultDispatcher
        host.deliverResult(task.key, task.data)
      }
      2 -> AFj1tSDK.a(
        first as AFj1tSDK,
        second as SensorEvent
      )
      3 -> SessionManager.notifyCallback(
        first as SessionManager,
        second as Session.Callback
      )
      // Both arguments are Strings here and neither is a receiver, so the loader is called
      // statically with both.
      4 -> ConfigStore.Loader.load(
        first as String,
        second as String
      )
      5 -> BundleHandler.handle(
        first as BundleHandler,
        second as Bundle
      )
      6 -> AudioRendererEventListener.EventDispatcher.c(
        first as AudioRendererEventListener.EventDispatcher,
        second as java.lang.Exception
      )
      7 -> VideoRendererEventListener.EventDispatcher.b(
        first as VideoRendererEventListener.EventDispatcher,
        second as String
      )
      8 -> SphericalGLSurfaceView.a(
        first as SphericalGLSurfaceView,
        second as SurfaceTexture
      )
      // Here first is the receiver itself, and the event in second is sent to that sink.
      9 -> (first as EventSink).send(second as Event)
      10 -> SyncController.applyState(
        first as SyncController,
        second as SyncState
      )
      11 -> LifecycleMonitorAndroid.b(
        first as MutableMap.MutableEntry<*, *>,
        second as Expected<*, *>
      )
      // Casts with type arguments, here and in branches 11 and 14, check only the raw type at run
      // time, so a list with other element types still passes.
      12 -> BaseLocationProvider.a(
        first as LocationObserver,
        second as List<Nothing>
      )
      13 -> LoggingController.a(
        first as LoggingLevel,
        second as String
      )
      14 -> TileStoreController.o(
        first as Function1<Any?, Nothing>,
        second as Expected<String, Unit?>
      )
      15 -> FlutterFirebaseMessagingBackgroundService.f(
        first as Intent,
        second as CountDownLatch
      )
      16 -> (first as FutureHelper.Listener).onComplete(second as com.google.common.util.concurrent.i_2)
      17 -> (first as io.flutter.plugin.common.j_2.d_2).a(second as String)
      // The plugin receiver goes first and the log text second, and the same order is used by the
      // fallback branch.
      18 -> MapPlugin.sendNativeLog(
        first as MapPlugin,
        second as String
      )
      else -> AudioPlugin.handleLog(first as AudioPlugin, second as String)
    }
  }
}

/*
 * Implements many callback interfaces in one class, so one object can serve as a channel message
 * handler, reply, lifecycle observer, task continuation or render and source callback. The
 * constructor fixes [target] and [tag]; onMessage and reply branch on tag to pick a cast and the
 * static helper that receives target, message and reply. The other overrides ignore tag and cast
 * target to the one type they expect. A target whose type does not fit the chosen branch fails
 * with a ClassCastException at call time.
 */
package unnamed

import androidx.lifecycle.Observer
import com.google.android.gms.tasks.Task
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.RenderFrameFinished
import com.mapbox.maps.RenderFrameFinishedCallback
import com.mapbox.maps.RenderFrameStarted
import com.mapbox.maps.RenderFrameStartedCallback
import com.mapbox.maps.SourceAdded
import com.mapbox.maps.SourceAddedCallback
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager
import com.mapbox.maps.mapbox_maps.pigeons._OfflineMapInstanceManager
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterMessenger
import com.mapbox.maps.mapbox_maps.pigeons._TileStore
import com.mapbox.maps.mapbox_maps.pigeons._TileStoreInstanceManager
import com.mapbox.maps.renderer.MapboxRenderer
import io.flutter.plugin.common.BasicMessageChannel
import java.util.Objects
import kotlin.text.Charsets

/**
 * Forwards callbacks of several kinds to [target]; [tag] selects the work done for a message or reply.
 */
class TaggedDispatchHandler(@JvmField val target: Any?, @JvmField val tag: Int) :
  BasicMessageChannel.MessageHandler<Any?>,
  G2.b_2.a_2<Any?>,
  y3.b_2<Any?, Any?>,
  w2.g<Any?, Any?>,
  SourceAddedCallback,
  RenderFrameStartedCallback,
  RenderFrameFinishedCallback,
  Observer<Any?>,
  BasicMessageChannel.Reply<Any?>,
  y3.e_2 {

  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    // Tags without their own branch, such as 2 to 6, 14, 15 or 21, fall through to the final else
    // and go to z8.k_2.u_2.a.
    when (tag) {
      0 -> ChannelHostApi.Companion.handleMessage(target as ChannelHostApi, message, reply)
      1 -> {
        val api = target as LocationIndicatorApi
        var wrapped: List<Any?>
        try {
          api.getLayerId()
          // The reply carries the id of the location indicator layer.
          wrapped = listOf<Any?>("mapbox-location-indicator-layer")
        } catch (exception: Throwable) {
          // Any Throwable from getLayerId replaces the success list with what
          // kotlin.coroutines.f_2.c returns for it, so a reply is sent on both paths.
          wrapped = kotlin.coroutines.f_2.c(exception)
        }
        reply.reply(wrapped)
      }
      7 -> CompassSettingsInterface.Companion.b(target as CompassSettingsInterface, message, reply)
      8 -> ScaleBarSettingsInterface.Companion.a(target as ScaleBarSettingsInterface, message, reply)
      9 -> _AnimationManager.Companion.c(target as _AnimationManager, message, reply)
      10 -> _OfflineMapInstanceManager.Companion.b(target as _OfflineMapInstanceManager, message, reply)
      11 -> _SnapshotterMessenger.Companion.i(target as _SnapshotterMessenger, message, reply)
      12 -> _TileStore.Companion.j(target as _TileStore, message, reply)
      13 -> _TileStoreInstanceManager.Companion.b(target as _TileStoreInstanceManager, message, reply)
      16 -> t8.g.b_2.f(target as t8.g.b_2, reply)
      17 -> u8.a_2.b_2.e(target as u8.a_2.b_2, reply)
      18 -> w8.a_2.b_2.d(target as w8.a_2.b_2, message, reply)
      19 -> y8.b_2.a_2.d(target as y8.b_2.a_2, message, reply)
      20 -> z8.k_2.b_2.a(target as z8.k_2.b_2, reply)
      else -> z8.k_2.u_2.a(target as z8.k_2.u_2, message, reply)
    }
  }

  override fun reply(reply: Any?) {
    // Only tag 21 takes the first branch; every other tag casts target to z8.k_2.y_2.a_2, and the
    // reply value itself is not read.
    when (tag) {
      21 -> (target as z8.k_2.o_2.a_2).a()
      else -> (target as z8.k_2.y_2.a_2).a()
    }
  }

  override fun onChanged(value: Any?) {
    io.flutter.plugins.firebase.messaging.e_2.a(target as io.flutter.plugins.firebase.messaging.e_2, value as String?)
  }

  override fun apply(value: Any?): Any? {
    val transport = target as n5.f_2
    val event = value as n5.y_2
    Objects.requireNonNull(transport)
    // The event is encoded to a String by n5.z.a.b().b, and that String is returned as UTF-8
    // bytes.
    val encoded: String = n5.z.a.b().b(event)
    return encoded.toByteArray(Charsets.UTF_8)
  }

  override fun c(): Any? {
    return (target as F2.d_2).e()
  }

  @Suppress("UNCHECKED_CAST")
  override fun h(task: Task<Any?>): Any? {
    val source = target as y3.i_2<Any?>
    // A failed task with no exception, such as a canceled one, reaches neither call; the
    // continuation returns null in every case.
    if (task.isSuccessful) {
      source.e(task.result)
    } else if (task.exception != null) {
      source.d(task.exception!!)
    }
    return null
  }

  override fun onFailure(e: Exception) {
    val errorCallback = target as la.a_2
    // The exception e is not passed on; every failure reports ErrorWhileAcquiringLocation with the
    // same fixed message.
    errorCallback.a(la.b_2.ErrorWhileAcquiringLocation, "Error trying to get the last known GPS location")
  }

  override fun run(finished: RenderFrameFinished) {
    MapboxRenderer.b(target as MapboxRenderer, finished)
  }

  override fun run(started: RenderFrameStarted) {
    NativeObserver.g(target as c7.f_2, started)
  }

  override fun run(added: SourceAdded) {
    NativeObserver.l(target as c7.g, added)
  }
}

/*
 * Combines message handler, reply, observer, task continuation, object constructor, file,
 * event-sink error and map-idle callbacks in one class, and each of them forwards to [target].
 * onMessage and reply branch on [tag] to choose a cast and a static helper, while the other
 * overrides ignore tag and cast target to one fixed type. Tag 1 of onMessage and tag 19 of reply
 * do their work inline. The first unpacks three numbers for a location indicator update, and the
 * second reads a handled flag from a JSON reply.
 */
package unnamed

import androidx.lifecycle.Observer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.tasks.Task
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.mapbox.maps.MapIdle
import com.mapbox.maps.MapIdleCallback
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.Projection
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager
import com.mapbox.maps.mapbox_maps.pigeons._OfflineMapInstanceManager
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterInstanceManager
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterMessenger
import com.mapbox.maps.mapbox_maps.pigeons._TileStore
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Forwards callbacks of several kinds to [target]; [tag] selects the work done for a message or reply.
 */
class TaggedDispatchListener(@JvmField val target: Any?, @JvmField val tag: Int) :
  BasicMessageChannel.MessageHandler<Any?>,
  x1.a_2,
  T1.j_2.a_2,
  G2.b_2.a_2<Any?>,
  ListenerSet.Event<Any?>,
  Z4.a_2.a_3,
  y3.b_2<Any?, Any?>,
  y3.h_2<Any?, Any?>,
  ObjectConstructor<Any?>,
  MapIdleCallback,
  BasicMessageChannel.Reply<Any?>,
  Observer<Any?>,
  f0.g.a_2 {

  @Suppress("UNCHECKED_CAST")
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    // Tags with no branch of their own, such as 2 to 10, 19 and 20, go to z8.k_2.u_2.d.
    when (tag) {
      0 -> ChannelHostApi.Companion.handleArgsMessage(target as ChannelHostApi, message, reply)
      1 -> {
        val api = target as LocationIndicatorApi
        // The message must be a list of at least three Doubles; these casts and index reads sit
        // outside the try, so a short or mistyped list throws instead of being sent as an error
        // reply.
        val args = message as List<Any?>
        val firstArg = args[0] as Double
        val secondArg = args[1] as Double
        val thirdArg = args[2] as Double
        var wrapped: List<Any?>
        try {
          api.updateIndicator(firstArg, secondArg, thirdArg)
          // Success replies with a single-element list containing null; an exception replies with
          // what kotlin.coroutines.f_2.c returns for it.
          wrapped = listOf<Any?>(null)
        } catch (exception: Throwable) {
          wrapped = kotlin.coroutines.f_2.c(exception)
        }
        reply.reply(wrapped)
      }
      11 -> CompassSettingsInterface.Companion.a(target as CompassSettingsInterface, message, reply)
      12 -> LogoSettingsInterface.Companion.b(target as LogoSettingsInterface, message, reply)
      13 -> Projection.Companion.d(target as Projection, message, reply)
      14 -> _AnimationManager.Companion.b(target as _AnimationManager, message, reply)
      15 -> _OfflineMapInstanceManager.Companion.a(target as _OfflineMapInstanceManager, message, reply)
      16 -> _SnapshotterInstanceManager.Companion.b(target as _SnapshotterInstanceManager, message, reply)
      17 -> _SnapshotterMessenger.Companion.g(target as _SnapshotterMessenger, message, reply)
      18 -> _TileStore.Companion.a(target as _TileStore, message, reply)
      21 -> t8.g.b_2.e(target as t8.g.b_2, message, reply)
      22 -> u8.a_2.b_2.h(target as u8.a_2.b_2, reply)
      23 -> w8.a_2.b_2.a(target as w8.a_2.b_2, message, reply)
      24 -> x8.a_2.c_2.a(target as x8.a_2.c_2, reply)
      25 -> y8.b_2.a_2.c(target as y8.b_2.a_2, message, reply)
      26 -> z8.k_2.l_2.a(target as z8.k_2.l_2, message, reply)
      else -> z8.k_2.u_2.d(target as z8.k_2.u_2, message, reply)
    }
  }

  override fun reply(reply: Any?) {
    when (tag) {
      19 -> {
        val handler = target as k8.c_2.a_2
        // handled stays false for a null reply or when getBoolean throws JSONException, for
        // example on a missing handled key; a reply that is not a JSONObject throws an uncaught
        // ClassCastException.
        var handled = false
        if (reply != null) {
          try {
            handled = (reply as JSONObject).getBoolean("handled")
          } catch (e: JSONException) {
            e.toString()
          }
        }
        // The handler is read as a TaggedResponseHandler, and its own target, cast to
        // Y7.p_2.c_2.a_2, receives the flag.
        Y7.k_2.b((handler as TaggedResponseHandler).target as Y7.p_2.c_2.a_2, handled)
      }
      else -> (target as z8.k_2.y_2.a_2).a()
    }
  }

  override fun onChanged(value: Any?) {
    io.flutter.plugins.firebase.messaging.e_2.f(
      target as io.flutter.plugins.firebase.messaging.e_2,
      value as com.google.firebase.messaging.H_2?
    )
  }

  override fun b(file: File) {
    U1.f_2.b_2.a_2.a(target as List<Any?>, file)
  }

  override fun c(): Any? {
    return (target as F2.c_2).d()
  }

  override fun construct(): Any? {
    return ConstructorConstructor.o(target as String)
  }

  override fun e(error: x1.b_2) {
    val sink = target as EventChannel.EventSink
    // The error's toString becomes the event error code and k() its message, with no details
    // object.
    sink.error(error.toString(), error.k(), null)
  }

  @Suppress("UNCHECKED_CAST")
  override fun g(value: Any?): Task<Any?> {
    val config = target as com.google.firebase.remoteconfig.internal.i_2.a_2
    // value is only cast, which throws if it has another type; the returned task depends on config
    // alone.
    value as com.google.firebase.remoteconfig.internal.f_2?
    return y3.k_2.e(config) as Task<Any?>
  }

  @Suppress("UNCHECKED_CAST")
  override fun h(task: Task<Any?>): Any? {
    val source = target as y3.i_2<Any?>
    if (task.isSuccessful) {
      // Failed tasks without an exception, such as canceled ones, trigger neither call; null is
      // returned in every case.
      source.c(task.result)
    } else if (task.exception != null) {
      source.b(task.exception!!)
    }
    return null
  }

  override fun i(state: f0.g) {
    Fa.c_2.p(target as Fa.c_2, state as f0.i_2)
  }

  override fun invoke(listener: Any?) {
    DefaultAnalyticsCollector.z(target as AnalyticsListener.EventTime, listener as AnalyticsListener)
  }

  override fun j(provider: Z4.b_2) {
    C4.i_2.a(target as C4.d_2, provider)
  }

  override fun run(idle: MapIdle) {
    NativeObserver.d(target as c7.b_2, idle)
  }
}

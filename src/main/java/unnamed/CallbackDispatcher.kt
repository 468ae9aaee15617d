/*
 * Routes many callback interfaces through one class that holds a target object and an int kind.
 * For channel messages, onMessage switches on kind, casts target to the matching API type and
 * hands message and reply to that API's static handler. Kind 0 is the exception and is handled
 * inline as a camera timestamp call. The other interface methods ignore kind, except the
 * camera-changed run, and only cast target and forward it. Each instance works only for the role
 * its target type fits, because a mismatch fails at the cast.
 */
package unnamed

import awaiting.TaskAwaiter
import camera.CameraTracker
import channels.ChannelApis
import com.appsflyer.internal.AFa1tSDK
import com.appsflyer.internal.AFf1nSDK
import com.appsflyer.internal.AFf1uSDK
import com.google.android.gms.tasks.Task
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.mapbox.bindgen.Expected
import com.mapbox.common.BatteryMonitorObserver
import com.mapbox.common.battery.AndroidBatteryMonitor
import com.mapbox.maps.CameraChangedCoalesced
import com.mapbox.maps.CameraChangedCoalescedCallback
import com.mapbox.maps.MapController
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.SourceRemoved
import com.mapbox.maps.SourceRemovedCallback
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.Projection
import com.mapbox.maps.mapbox_maps.pigeons._MapRecorderMessenger
import com.mapbox.maps.mapbox_maps.pigeons._MapboxMapsOptions
import com.mapbox.maps.mapbox_maps.pigeons._OfflineManager
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterMessenger
import com.mapbox.maps.mapbox_maps.pigeons._TileStore
import consume.ValueConsumer
import continuation.TaskContinuation
import delivery.Deliverer
import delivery.Delivery
import generated.GeneratedApis
import hostcalls.HostCalls
import io.flutter.plugin.common.BasicMessageChannel
import jobs.PendingJob
import messaging.Messages
import observer.SourceObserver
import app.platform.PluginHelpers
import supply.Supplies
import java.lang.reflect.Type
import java.util.concurrent.CountDownLatch

class CallbackDispatcher(@JvmField val target: Any, @JvmField val kind: Int) : BasicMessageChannel.MessageHandler<Any?>,
  ValueConsumer,
  AFf1uSDK,
  Supplies.Producer,
  TaskContinuation,
  ObjectConstructor<Any?>,
  Expected.Action<Boolean>,
  CameraChangedCoalescedCallback,
  SourceRemovedCallback {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (kind) {
      0 -> {
        val mapCallbacks = target as MapCallbacks
        val args = message as List<Any?>
        // The channel codec can deliver this number as Int or Long, so an Int is widened. For
        // example, Int 1000 becomes 1000L.
        val timestampArg = if (args[0] is Int) (args[0] as Int).toLong() else args[0] as Long
        val wrapped: List<Any?> = try {
          mapCallbacks.onCameraTimestamp(timestampArg)
          listOf(null)
        } catch (exception: Throwable) {
          PluginHelpers.channelErrorDetails(exception)
        }
        reply.reply(wrapped)
      }
      // Kinds 1 to 3 and 13 onward hand decoding, calling and replying to each API's own handler.
      1 -> {
        CarMiscHostApi.MiscApiSetup.handleMessage(target as CarMiscHostApi, message, reply)
      }
      2 -> {
        CameraApi.CameraApiSetup.handleMessage(target as CameraApi, message, reply)
      }
      3 -> {
        MapViewApi.MapViewApiSetup.handleMessage(target as MapViewApi, message, reply)
      }
      13 -> {
        GesturesSettingsInterface.Companion.b(target as GesturesSettingsInterface, message, reply)
      }
      14 -> {
        Projection.Companion.b(target as Projection, message, reply)
      }
      15 -> {
        _MapRecorderMessenger.Companion.e(target as _MapRecorderMessenger, message, reply)
      }
      16 -> {
        _MapboxMapsOptions.Companion.g(target as _MapboxMapsOptions, message, reply)
      }
      17 -> {
        _OfflineManager.Companion.c(target as _OfflineManager, message, reply)
      }
      18 -> {
        _SnapshotterMessenger.Companion.j(target as _SnapshotterMessenger, message, reply)
      }
      19 -> {
        _TileStore.Companion.e(target as _TileStore, message, reply)
      }
      // This handler gets only the reply; the incoming message is not passed on.
      21 -> {
        io.flutter.plugins.firebase.core.d_2.b_2.a(target as io.flutter.plugins.firebase.core.d_2.b_2, reply)
      }
      22 -> {
        Messages.HostApi.handleMessage(target as Messages.HostApi, message, reply)
      }
      23 -> {
        io.flutter.plugins.imagepicker.k_2.f_2.b(target as io.flutter.plugins.imagepicker.k_2.f_2, message, reply)
      }
      24 -> {
        HostCalls.HostApi.handleMessage(target as HostCalls.HostApi, message, reply)
      }
      25 -> {
        GeneratedApis.HostApi.handleMessage(target as GeneratedApis.HostApi, message, reply)
      }
      26 -> {
        ChannelApis.HostApi.handleMessage(target as ChannelApis.HostApi, message, reply)
      }
      else -> {
        ChannelApis.InstanceApi.handleMessage(target as ChannelApis.InstanceApi, message, reply)
      }
    }
  }
  /**
   * Expects target to be a Deliverer and value to be a Delivery. Anything else fails the cast.
   */
  override fun accept(value: Any?) {
    Deliverer.deliver(target as Deliverer, value as Delivery)
  }
  /**
   * Runs the target job for its side effect. produce always returns null.
   */
  override fun produce(): Any? {
    PendingJob.execute(target as PendingJob)
    return null
  }
  /**
   * Here target is a reflection Type, which is handed to ConstructorConstructor.e to build the
   * object.
   */
  override fun construct(): Any? {
    return ConstructorConstructor.e(target as Type)
  }
  /**
   * Counts the latch down once for each completed task, so a thread waiting on it can go on. The
   * task's result is not read.
   */
  override fun onComplete(task: Task<*>): Any? {
    val latch = target as CountDownLatch
    val awaiterState = TaskAwaiter.state
    latch.countDown()
    return null
  }
  /**
   * Forwards the finished update to AFa1tSDK.b, with target as the receiver.
   */
  override fun onRemoteConfigUpdateFinished(sdk: AFf1nSDK) {
    AFa1tSDK.b(target as AFa1tSDK, sdk)
  }
  /**
   * Kind 11 sends coalesced camera changes to a MapController; every other kind sends them to a
   * CameraTracker.
   */
  override fun run(coalesced: CameraChangedCoalesced) {
    when (kind) {
      11 -> MapController.c(target as MapController, coalesced)
      else -> CameraTracker.onCameraChanged(target as CameraTracker, coalesced)
    }
  }
  /**
   * target must be a SourceObserver, which receives the removed-source event.
   */
  override fun run(removed: SourceRemoved) {
    NativeObserver.c(target as SourceObserver, removed)
  }
  /**
   * Forwards the boolean result to the battery monitor companion, with target as the observer.
   */
  override fun run(value: Boolean) {
    AndroidBatteryMonitor.Companion.b(target as BatteryMonitorObserver, value)
  }
}

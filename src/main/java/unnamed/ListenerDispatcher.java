/*
 * Adapts one target object to many callback interfaces at once. Each instance holds a target and
 * an int kind, both fixed by the constructor, and each interface method casts the target to the
 * type it needs and forwards the call to a handler. Methods that serve several target types switch
 * on kind; the rest ignore it. The kind and the target's runtime type must agree for whichever
 * callback the instance is registered as, or the cast throws ClassCastException when the callback
 * fires.
 */
package unnamed;

import android.location.Location;

import bridge.api.HostHandler;

import callbacks.SuccessHandler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.tasks.Task;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.mapbox.maps.MapLoaded;
import com.mapbox.maps.MapLoadedCallback;
import com.mapbox.maps.NativeObserver;
import com.mapbox.maps.RenderFrameFinished;
import com.mapbox.maps.RenderFrameFinishedCallback;
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettingsInterface;
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager;
import com.mapbox.maps.mapbox_maps.pigeons._CameraManager;
import com.mapbox.maps.mapbox_maps.pigeons._MapboxMapsOptions;
import com.mapbox.maps.mapbox_maps.pigeons._MapboxOptions;
import com.mapbox.maps.mapbox_maps.pigeons._OfflineSwitch;
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterMessenger;
import com.mapbox.maps.mapbox_maps.pigeons._TileStore;
import com.mapbox.maps.mapbox_maps.pigeons._TileStoreInstanceManager;

import device.DeviceMessages;
import listeners.ListenerGroup;
import location.LocationReceiver;
import messages.GeneratedMessages;
import observers.MapLoadedListener;
import observers.RenderFrameFinishedListener;
import outcome.TaskOutcome;
import payload.SuccessPayload;
import platform.PlatformMessages;
import app.events.PlayerListener;
import service.ServiceMessages;
import tasks.SuccessListener;
import tasks.TaskContinuation;

// Shared callback implementation; kind selects which target and call is used.
public final class ListenerDispatcher implements io.flutter.plugin.common.a_2.d_2, ListenerGroup.Event, SuccessListener, ListenerSet.Event,
        ExtractorsFactory, TrackSelectionUtil.AdaptiveTrackSelectionFactory, TaskContinuation, ObjectConstructor,
        RenderFrameFinishedCallback, MapLoadedCallback, io.flutter.plugin.common.a_2.e_2 {
   /**
    * Read only by f, invoke, onSuccess and d. Any value a switch does not list falls to that
    * switch's default branch, so kind 5 in d reaches the SettingsApi handler.
    */
   public final int kind;
   /**
    * Held as Object and cast on each call, so no type check happens at construction.
    */
   public final Object target;

   @Override
   public final void f(Object reply) {
      // Kind 26 replies through an EventApi callback; every other kind expects a StateApi
      // callback.
      switch (this.kind) {
      case 26:
         ((GeneratedMessages.EventApi.Callback) this.target).onReply();
         return;
      default:
         ((GeneratedMessages.StateApi.Callback) this.target).onReply();
         return;
      }
   }

   @Override
   public final void invoke(Object listener) {
      // The listener comes from the caller, not from target. Kind 2 notifies it as a
      // PlayerListener, while any other kind passes target as the event time, together with the
      // listener, to DefaultAnalyticsCollector.W.
      switch (this.kind) {
      case 2:
         ((PlayerListener) listener).onPlayerEvent();
         return;
      default:
         DefaultAnalyticsCollector.W((AnalyticsListener.EventTime) this.target, (AnalyticsListener) listener);
         return;
      }
   }

   public ListenerDispatcher(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onSuccess(Object result) {
      // Kind 3 treats the result as a Location for a LocationReceiver. Any other kind casts the
      // result to SuccessPayload and passes it with target to SuccessHandler.handleSuccess.
      switch (this.kind) {
      case 3:
         ((LocationReceiver) this.target).onLocation((Location) result);
         return;
      default:
         SuccessHandler.handleSuccess((SuccessHandler) this.target, (SuccessPayload) result);
         return;
      }
   }

   @Override
   public final Object construct() {
      // target must be a String here; the returned object is whatever ConstructorConstructor.h
      // gives back on each call.
      return ConstructorConstructor.h((String) this.target);
   }

   @Override
   public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
      // Ignores kind and returns the result of RandomTrackSelection.Factory.a, called with target
      // as the factory and the given definition.
      return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, definition);
   }

   @Override
   public final Extractor[] createExtractors() {
      // Ignores kind; target must be a Format, and the returned array comes from
      // DefaultMediaSourceFactory.a.
      return DefaultMediaSourceFactory.a((Format) this.target);
   }

   @Override
   public final void d(Object message, io.flutter.plugin.common.a_2.e_2 reply) {
      // Routes an incoming message and its reply by kind to the host API handler whose instance is
      // target. Kinds 21 and 22 pass only the reply, not the message. Kinds 2 to 10, kind 20,
      // anything above 25 and any negative value all reach the default SettingsApi branch, so the
      // target must be a SettingsApi for them.
      switch (this.kind) {
      case 0:
         MessageHostApi.Companion.handleMessage((MessageHostApi) this.target, message, reply);
         return;
      case 1:
         ChannelHostApi.Companion.handleMessage((ChannelHostApi) this.target, message, reply);
         return;
      case 11:
         ScaleBarSettingsInterface.Companion.b((ScaleBarSettingsInterface) this.target, message, reply);
         return;
      case 12:
         _AnimationManager.Companion.f((_AnimationManager) this.target, message, reply);
         return;
      case 13:
         _CameraManager.Companion.o((_CameraManager) this.target, message, reply);
         return;
      case 14:
         _MapboxMapsOptions.Companion.m((_MapboxMapsOptions) this.target, message, reply);
         return;
      case 15:
         _MapboxOptions.Companion.b((_MapboxOptions) this.target, message, reply);
         return;
      case 16:
         _OfflineSwitch.Companion.b((_OfflineSwitch) this.target, message, reply);
         return;
      case 17:
         _SnapshotterMessenger.Companion.c((_SnapshotterMessenger) this.target, message, reply);
         return;
      case 18:
         _TileStore.Companion.i((_TileStore) this.target, message, reply);
         return;
      case 19:
         _TileStoreInstanceManager.Companion.a((_TileStoreInstanceManager) this.target, message, reply);
         return;
      case 21:
         HostHandler.handleRequest((HostHandler) this.target, reply);
         return;
      case 22:
         ServiceMessages.HostApi.handleCall((ServiceMessages.HostApi) this.target, reply);
         return;
      case 23:
         PlatformMessages.HostApi.handleUpdate((PlatformMessages.HostApi) this.target, message, reply);
         return;
      case 24:
         DeviceMessages.HostApi.handleMessage((DeviceMessages.HostApi) this.target, message, reply);
         return;
      case 25:
         GeneratedMessages.HostApi.handleMessage((GeneratedMessages.HostApi) this.target, message, reply);
         return;
      default:
         GeneratedMessages.SettingsApi.handleMessage((GeneratedMessages.SettingsApi) this.target, message, reply);
         return;
      }
   }

   // The result is taken from the held task, not from the task passed in.
   @Override
   public final Object then(Task task) {
      // Task.getResult throws when the held task is not complete or has failed, so that task must
      // have succeeded before this continuation runs.
      return (TaskOutcome) ((Task) this.target).getResult();
   }

   @Override
   public final void run(MapLoaded loaded) {
      // Passes the map-loaded event, with target as a MapLoadedListener, to NativeObserver.b.
      NativeObserver.b((MapLoadedListener) this.target, loaded);
   }

   @Override
   public final void run(RenderFrameFinished finished) {
      // Follows the same pattern for frame-finished events; target must be a
      // RenderFrameFinishedListener.
      NativeObserver.m((RenderFrameFinishedListener) this.target, finished);
   }
}

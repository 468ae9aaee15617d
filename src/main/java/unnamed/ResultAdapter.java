/*
 * Adapts one target object to a set of callback interfaces, with an int kind chosen at
 * construction picking the branch where a method serves more than one target type. The methods
 * create, construct and d switch on kind; every other method ignores kind and casts target to the
 * one type it expects. The same kind value can mean different things in different methods: for
 * example, kind 0 makes create return target itself but sends messages in d to BridgeHostApi.
 */
package unnamed;

import androidx.car.app.model.ItemList;

import bridge.api.HostHandler;

import com.google.android.exoplayer2.offline.ProgressiveDownloader;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.CrashlyticsRegistrar;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.ld.dashcam.library.interf.NetCallBack;
import com.ld.dashcam.library.manager.HttpUtil;
import com.mapbox.common.location.GoogleDeviceLocationProvider;
import com.mapbox.maps.NativeObserver;
import com.mapbox.maps.StyleImageRemoveUnused;
import com.mapbox.maps.StyleImageRemoveUnusedCallback;
import com.mapbox.maps.mapbox_maps.pigeons._MapRecorderMessenger;
import com.mapbox.maps.mapbox_maps.pigeons._MapboxMapsOptions;
import com.mapbox.maps.mapbox_maps.pigeons._OfflineManager;
import com.mapbox.maps.mapbox_maps.pigeons._PerformanceStatisticsApi;
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterMessenger;
import com.mapbox.maps.mapbox_maps.pigeons._TileStore;

import components.InstanceContainer;
import components.InstanceFactory;
import crash.NativeComponentProxy;
import deferred.DeferredValue;
import deferred.ValueProvider;
import functions.ValueConsumer;
import hooks.Dispatcher;
import logging.Logger;
import messages.GeneratedMessages;
import notifier.Notifier;
import observers.StyleImageRemoveUnusedListener;
import platform.PlatformMessages;
import reports.ReportEntry;
import reports.ReportSender;
import service.ServiceMessages;
import tasks.FailureListener;
import tasks.TaskContinuation;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Objects;

public final class ResultAdapter implements io.flutter.plugin.common.a_2.d_2, Notifier.Listener, Dispatcher.Callback,
        CacheWriter.ProgressListener, DeferredValue.ReadyHandler, TaskContinuation, ObjectConstructor, ValueConsumer,
        FailureListener, StyleImageRemoveUnusedCallback, io.flutter.plugin.common.a_2.e_2, ItemList.c_2, InstanceFactory {
   public final int kind;
   /**
    * Held as Object and cast on each call; its runtime type must match what the selected branch
    * expects, or a ClassCastException follows.
    */
   public final Object target;

   // Logs the outcome of a report task and deletes the report file once it was sent.
   @Override
   public Object then(Task task) {
      // Throws NullPointerException when target is null, before the task is inspected.
      Objects.requireNonNull((ReportSender) this.target);
      boolean sent;
      // The result is read only for a successful task. A failed task is logged as an error and
      // returns false, and no file is removed.
      if (task.isSuccessful()) {
         ReportEntry result = (ReportEntry) task.getResult();
         Logger logger = Logger.getLogger();
         result.getIdentifier();
         logger.logDebug();
         File file = result.getFile();
         // A failed delete is logged as a warning but still counts as sent, so the method returns
         // true either way.
         if (file.delete()) {
            Logger fileLogger = Logger.getLogger();
            file.getPath();
            fileLogger.logDebug();
         } else {
            Logger fileLogger = Logger.getLogger();
            file.getPath();
            fileLogger.logWarning();
         }
         sent = true;
      } else {
         Logger logger = Logger.getLogger();
         task.getException();
         logger.logError();
         sent = false;
      }
      // The boolean is boxed to Boolean to fit the Object return type.
      return sent;
   }

   public ResultAdapter(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public Object create(InstanceContainer container) {
      // Kind 0 returns target unchanged as the instance. Any other kind passes target and
      // container to CrashlyticsRegistrar.a and returns its result.
      switch (this.kind) {
      case 0:
         return this.target;
      default:
         return CrashlyticsRegistrar.a((CrashlyticsRegistrar) this.target, container);
      }
   }

   @Override
   public void accept(Object value) {
      // Ignores kind; the value must be a String and target must be a NetCallBack.
      HttpUtil.notifyResponseSuccess((NetCallBack) this.target, (String) value);
   }

   @Override
   public Object construct() {
      // Kind 6 reads target as a String for ConstructorConstructor.n. Any other kind reads it as a
      // reflective Constructor for ConstructorConstructor.t.
      switch (this.kind) {
      case 6:
         return ConstructorConstructor.n((String) this.target);
      default:
         return ConstructorConstructor.t((Constructor) this.target);
      }
   }

   @Override
   public void d(Object message, io.flutter.plugin.common.a_2.e_2 reply) {
      // Routes a message and its reply to the host API handler selected by kind, with target as
      // that API. Kind 19 passes only the reply. Kinds 1 to 10, values above 20 and negative
      // values all fall to the default ControlApi branch.
      switch (this.kind) {
      case 0:
         BridgeHostApi.Companion.handleMessage((BridgeHostApi) this.target, message, reply);
         return;
      case 11:
         _MapRecorderMessenger.Companion.a((_MapRecorderMessenger) this.target, message, reply);
         return;
      case 12:
         _MapboxMapsOptions.Companion.n((_MapboxMapsOptions) this.target, message, reply);
         return;
      case 13:
         _OfflineManager.Companion.e((_OfflineManager) this.target, message, reply);
         return;
      case 14:
         _PerformanceStatisticsApi.Companion.a((_PerformanceStatisticsApi) this.target, message, reply);
         return;
      case 15:
         _SnapshotterMessenger.Companion.b((_SnapshotterMessenger) this.target, message, reply);
         return;
      case 16:
         _TileStore.Companion.c((_TileStore) this.target, message, reply);
         return;
      case 17:
         io.flutter.plugins.firebase.core.d_2.a_2.g((io.flutter.plugins.firebase.core.d_2.a_2) this.target, message, reply);
         return;
      case 18:
         HostHandler.handleMessage((HostHandler) this.target, message, reply);
         return;
      case 19:
         ServiceMessages.HostApi.handleRelease((ServiceMessages.HostApi) this.target, reply);
         return;
      case 20:
         PlatformMessages.HostApi.handleQuery((PlatformMessages.HostApi) this.target, message, reply);
         return;
      default:
         GeneratedMessages.ControlApi.handleMessage((GeneratedMessages.ControlApi) this.target, message, reply);
         return;
      }
   }

   /**
    * Always treats target as a StateApi callback, whatever the kind.
    */
   @Override
   public void f(Object reply) {
      ((GeneratedMessages.StateApi.Callback) this.target).onReply();
   }

   @Override
   public void onReady(ValueProvider provider) {
      NativeComponentProxy.onProviderReady((NativeComponentProxy) this.target, provider);
   }

   @Override
   public void onFailure(Exception e) {
      GoogleDeviceLocationProvider.d((GoogleDeviceLocationProvider) this.target, e);
   }

   @Override
   public void onProgress(long totalLength, long bytesCached, long newBytesCached) {
      // Forwards the three byte counts unchanged and in the same order, with target as the
      // ProgressiveDownloader.
      ProgressiveDownloader.a((ProgressiveDownloader) this.target, totalLength, bytesCached, newBytesCached);
   }

   @Override
   public void run(StyleImageRemoveUnused unused) {
      // target must be a StyleImageRemoveUnusedListener; it is passed with the event to
      // NativeObserver.a.
      NativeObserver.a((StyleImageRemoveUnusedListener) this.target, unused);
   }
}

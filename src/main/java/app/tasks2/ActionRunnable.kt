/*
 * Packs a deferred call into a Runnable: two untyped arguments plus a taskType code that, inside
 * run(), picks the target to invoke and the types each argument is cast to. Callers must pair each
 * code with arguments of the matching types; a mismatch throws ClassCastException when the
 * runnable executes, not when it is built. Most codes forward straight to a single call, while
 * codes 4, 5, 6 and the fallback branch carry their own logic.
 */
package app.tasks2

import android.content.Context
import android.util.Pair
import app.analytics.AccessTokenAppId
import app.analytics.AppEvent
import app.analytics.AppEvents
import app.analytics.EventQueue
import app.analytics.EventStore
import app.analytics.remote.RemoteEventSender
import app.analytics.remote.RemoteService
import app.crash.CrashReporter
import plugin.firebase.tasks.FirebasePluginHandler
import app.graph.Request
import app.graph.RequestBatch
import app.graph.Response
import app.init.Initializer
import app.core.SettingsHolder
import app.state.ViewState
import app.tasks.CompletionSource
import app.tasks.TaskUtils
import app.ui.StateView
import com.appsflyer.internal.AFi1aSDK
import com.appsflyer.internal.AFj1rSDK
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.mapbox.maps.renderer.RendererSetupErrorListener
import com.mapbox.maps.renderer.egl.EGLCore
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import java.util.LinkedList
import kotlin.collections.CollectionsKt

class ActionRunnable(first: Any?, second: Any?, val taskType: Int): Runnable {
  val first = first
  val second = second
  /**
   * Fixes taskType 6 and takes its arguments swapped: the event becomes first and the application
   * id second, matching the casts in branch 6.
   */
  constructor(second: String, first: AppEvent): this(first, second, 6)

  override fun run() {
    when (taskType) {
      0 -> FragmentLifecycleStateHolder.Callbacks.dispatchMessage(
        first as FragmentLifecycleStateHolder.Callbacks,
        second as String
      )
      1 -> StateView.Updater.apply(first as StateView.Updater, second
        as ViewState)
      2 -> AFi1aSDK.a(
        first as AFi1aSDK,
        second as Context
      )
      3 -> AFj1rSDK.d(
        first as AFj1rSDK,
        second as java.lang.Runnable
      )
      // Every stored response is first delivered to its request callback, and then each
      // batch-level callback gets the whole batch, so batch listeners run after all per-request
      // ones. A null callback in either list throws through !!.
      4 -> {
        val listeners = first as ArrayList<Pair<Request.Callback, Response>>
        val query = second as RequestBatch
        for (newDescription in listeners) {
          newDescription.first!!.onCompleted(newDescription.second)
        }
        val wrappers = query.callbacks
        for (wrapper in wrappers) {
          wrapper!!.onBatchCompleted(query)
        }
      }
      5 -> {
        val accessTokenAppId = first as AccessTokenAppId
        val appEvents = second as AppEvents
        // Skipped while the crash guard has disabled the owning class
        if (!CrashReporter.isCrashing(EventQueue::class.java)) {
          // A throwable from persisting is reported to the crash guard against EventQueue instead
          // of escaping run().
          try {
            EventStore.persistEvents(accessTokenAppId, appEvents)
          } catch (e: Throwable) {
            CrashReporter.handleThrowable(e, EventQueue::class.java)
          }
        }
      }
      6 -> {
        val applicationId = second as String
        val event = first as AppEvent
        // Skipped while the crash guard has disabled the owning class
        if (!CrashReporter.isCrashing(RemoteEventSender::class.java)) {
          try {
            // Failures are reported against RemoteEventSender and swallowed here.
            RemoteService.sendEvents(applicationId, CollectionsKt.z(event))
          } catch (e: Throwable) {
            CrashReporter.handleThrowable(e, RemoteEventSender::class.java)
          }
        }
      }
      7 -> Initializer.initialize(
        first as Initializer,
        second as Context
      )
      8 -> DrmSessionEventListener.EventDispatcher.b(
        first as DrmSessionEventListener.EventDispatcher,
        second as DrmSessionEventListener
      )
      9 -> FirebaseMessaging.d(
        first as FirebaseMessaging,
        second as CompletionSource
      )
      10 -> EGLCore.b(
        first as LinkedList<RendererSetupErrorListener>,
        second as RendererSetupErrorListener
      )
      11 -> FirebasePluginHandler.handleTask(
        first as FirebasePluginHandler,
        second as CompletionSource
      )
      12 -> FlutterFirebasePluginRegistry.a(
        first as SettingsHolder,
        second as CompletionSource
      )
      13 -> io.flutter.plugins.firebase.crashlytics.i_2.a(
        first as io.flutter.plugins.firebase.crashlytics.i_2,
        second as CompletionSource
      )
      else -> {
        // Reached by every code above 13 and by negative codes. requireNonNull throws when the map
        // has no "topic" entry, and a non-String topic fails the cast; the catch turns both into a
        // failed CompletionSource.
        val arguments = first as Map<String?, Any?>
        val result = second as CompletionSource
        try {
          TaskUtils.await(
            com.google.firebase.messaging.FirebaseMessaging.n()
              .B(
                java.util.Objects.requireNonNull<Any?>(
                  arguments["topic"]
                ) as String?
              )
          )
          // Success completes the source with null; an Exception fails it with setException
          // instead.
          result.setResult(null)
        } catch (e: java.lang.Exception) {
          result.setException(e)
        }
      }
    }
  }
}

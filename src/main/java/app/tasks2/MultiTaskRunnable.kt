/*
 * Holds a receiver and argument pair plus a taskType code. Inside run(), the pair is cast to the
 * types that code expects and forwarded; codes 0, 3 and 4 pass an Exception to an error
 * dispatcher. Any code other than 0 to 7 reaches the audio player branch, which forwards second as
 * a log message.
 */
package app.tasks2

import app.audio.player.AudioPlayer
import app.exec.TaskExecutor
import app.rtsp.RtspClient
import app.rtsp.RtspMediaPeriod
import streams.StatusStreamHandler
import com.google.android.exoplayer2.source.ads.ServerSideAdInsertionMediaSource
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.mapbox.common.MovementInfo
import com.mapbox.common.MovementModeObserver
import com.mapbox.common.movement.AndroidMovementMonitor
import com.mapbox.maps.MapController
import com.mapbox.maps.renderer.RendererSetupErrorListener
import kotlin.collections.H_2

class MultiTaskRunnable(val first: Any?, val second: Any?, val taskType: Int): Runnable {

  override fun run() {
    when(taskType) {
      0 -> FragmentLifecycleStateHolder.Callbacks.dispatchError(
        first as FragmentLifecycleStateHolder.Callbacks,
        second as java.lang.Exception
      )
      1 -> TaskExecutor.runTask(
        first as TaskExecutor,
        second as java.lang.Runnable
      )
      // The nullable cast lets second be null for this code only; every other cast in this
      // runnable throws on a null argument.
      2 -> ServerSideAdInsertionMediaSource.a(
        first as ServerSideAdInsertionMediaSource,
        second as com.google.common.collect.w_2?
      )
      3 -> VideoRendererEventListener.EventDispatcher.c(
        first as VideoRendererEventListener.EventDispatcher,
        second as java.lang.Exception
      )
      4 -> StatusStreamHandler.dispatchError(
        first as StatusStreamHandler,
        second as java.lang.Exception
      )
      5 -> AndroidMovementMonitor.a(
        first as MovementModeObserver,
        second as MovementInfo
      )
      6 -> MapController.f(
        first as MapController,
        second as RendererSetupErrorListener
      )
      // The client is passed as first and the media period as second.
      7 -> RtspMediaPeriod.receiveLoop(
        first as RtspClient,
        second as RtspMediaPeriod
      )
      else -> {
        val player = first as AudioPlayer
        val message = second as String
        // The log text is sent under the key "value" as "audio.onLog" through the player's
        // eventHandler, the same shape as "audio.onPrepared" in FlagTaskRunnable.
        player.eventHandler.invokeMethod("audio.onLog", H_2.e(Pair("value", message)))
      }
    }
  }
}

/*
 * Acts as one adapter object for many unrelated callback interfaces. Each interface method casts
 * the two untyped fields, primary and secondary, to what that callback needs and forwards them to
 * a static helper or library call. Which method runs depends only on the interface the caller
 * holds the object as, so the constructor arguments must fit that method's casts, or a
 * ClassCastException follows. The kind field matters only to invoke.
 */
package unnamed

import android.content.Intent

import androidx.car.app.IStartCarApp
import androidx.car.app.notification.CarAppNotificationBroadcastReceiver
import androidx.car.app.utils.RemoteUtils

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.tasks.Task
import com.google.gson.InstanceCreator
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.mapbox.bindgen.Expected
import com.mapbox.maps.StylePack
import com.mapbox.maps.StylePacksCallback
import com.mapbox.maps.mapbox_maps.offline.OfflineController

import io.flutter.plugin.common.BasicMessageChannel

import java.lang.reflect.Type

class MultiDispatcher :
    BasicMessageChannel.Reply<Any?>,
    RemoteUtils.RemoteCall<Any?>,
    c0.l_2.a_2,
    androidx.concurrent.futures.b_2.c_2,
    ListenerSet.Event<Any>,
    DefaultTrackSelector.TrackInfo.Factory<DefaultTrackSelector.TrackInfo>,
    y3.b_2,
    ObjectConstructor<Any>,
    StylePacksCallback {

    /**
     * Its meaning depends on the entry point: a callback in reply and run, an event time in
     * invoke, and an IStartCarApp in call.
     */
    @JvmField
    val primary: Any

    @JvmField
    val secondary: Any

    override fun construct(): Any = ConstructorConstructor.g(
        primary as InstanceCreator<*>,
        secondary as Type,
    )


    override fun h(task: Task<*>): Any? = com.google.firebase.remoteconfig.internal.i_2.d(
        primary as com.google.firebase.remoteconfig.internal.i_2,
        secondary as Map<*, *>,
        task,
    )

    override fun invoke(listener: Any) {
        // Kinds 2 to 6 call a listener method. Kinds 8 to 10 forward the event time and payload to
        // DefaultAnalyticsCollector. Every other value reaches the else branch.
        when (kind) {
            2 -> (listener as h0.b_2).V()
            3 -> (listener as h0.b_2).a0()
            4 -> (listener as h0.b_2).f(secondary as Z.z)
            5 -> (listener as h0.b_2).v0()
            6 -> (listener as h0.b_2).R()
            8 -> DefaultAnalyticsCollector.r0(
                primary as AnalyticsListener.EventTime,
                secondary as PlaybackException,
                listener as AnalyticsListener,
            )

            9 -> DefaultAnalyticsCollector.Z(
                primary as AnalyticsListener.EventTime,
                secondary as Tracks,
                listener as AnalyticsListener,
            )

            10 -> DefaultAnalyticsCollector.N(
                primary as AnalyticsListener.EventTime,
                secondary as CueGroup,
                listener as AnalyticsListener,
            )

            else -> DefaultAnalyticsCollector.t(
                primary as AnalyticsListener.EventTime,
                secondary as PlaybackParameters,
                listener as AnalyticsListener,
            )
        }
    }

    /**
     * Set once per instance. invoke reads it, and the other overrides ignore it.
     */
    @JvmField
    val kind: Int

    constructor(primary: Any, secondary: Any, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Stores the controller in secondary and the callback in primary, the reverse of the argument
     * order, because run casts them that way. Kind 15 matches no case in invoke.
     */
    constructor(controller: OfflineController, callback: Function1<*, *>) {
        this.kind = 15
        this.secondary = controller
        this.primary = callback
    }

    override fun call(): Any? {
        // reads a static field of the receiver class before dispatching
        CarAppNotificationBroadcastReceiver.a
        (primary as IStartCarApp).startCarApp(secondary as Intent)
        // Returns null in every case.
        return null
    }

    override fun create(
        index: Int,
        list: TrackGroup,
        support: IntArray
    ): List<DefaultTrackSelector.TrackInfo> = DefaultTrackSelector.c(
        primary as DefaultTrackSelector.Parameters,
        secondary as IntArray,
        index,
        list,
        support,
    )

    /**
     * A list of more than one element is read as an error built from its first three elements. A
     * list of zero or one element means success. Any other reply, null included, becomes a failure
     * built from the channel name.
     */
    override fun reply(reply: Any?) {
        val callback = primary as Function1<Result<Unit>, Unit>
        val channelName = secondary as String
        callback.invoke(
            if (reply is List<*>) {
                if (reply.size > 1) {
                    Result.failure(
                        ApiError(
                            reply[0] as String,
                            reply[1] as String,
                            reply[2] as String?,
                        )
                    )
                } else {
                    Result.success(Unit)
                }
            } else {
                Result.failure(kotlin.coroutines.f_2.b(channelName))
            }
        )
    }

    override fun run(expected: Expected<String, List<StylePack>>) {
        OfflineController.b(
            secondary as OfflineController,
            primary as Function1<*, *>, expected
        )
    }
}

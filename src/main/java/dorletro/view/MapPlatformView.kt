/*
 * Wraps a map controller built by a factory, giving each instance a sequential view id, exposing
 * its native View and passing disposal on to the controller. The constructor gives the factory the
 * messenger, an inline asset name resolver and a lifecycle provider backed by the given lifecycle,
 * then casts the result to the controller. ViewTouchEvent rebuilds an Android MotionEvent from
 * list-encoded pointer data. It scales pixel values by screen density and, when an event is
 * tracked for its id, takes that event's timing and device fields.
 */
package dorletro.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import app.dorletro.view.DorletroMapViewFactory
import d8.a_2
import events.LongHashUtils
import io.flutter.plugin.common.BinaryMessenger
import vn.dorletro.live.dorletro_live_maps_sdk_extension.DORLETROMapController

internal class MapPlatformView(
    context: Context,
    private val lifecycle: Lifecycle,
    private val binaryMessenger: BinaryMessenger,
    private val creationParams: Any?,
) {
    /**
     * Ids come from a counter in the companion that all instances share, so the first instance
     * gets 1 and the next gets 2.
     */
    private val viewId = viewCounter++
    private val mapController: DORLETROMapController

    init {
        val assetPathResolver =
            object : a_2.a_3 {
                // Returns the name unchanged, so the asset name itself serves as the resolved
                // path.
                override fun a(name: String): String = name

                override fun b(): String = "\$1"
            }

        val viewFactory =
            DorletroMapViewFactory(binaryMessenger, assetPathResolver,
                object : DorletroMapViewFactory.LifecycleProvider {
                    // Hands the factory the lifecycle given to this constructor rather than one of
                    // its own.
                    override fun getLifecycle(): Lifecycle {
                        return this@MapPlatformView.lifecycle
                    }
                },
            )

        // The controller is created once here and kept for the object's life; the cast throws
        // ClassCastException if the factory returns another type.
        mapController = viewFactory.create(context, viewId, creationParams) as DORLETROMapController
    }

    fun dispose() {
        mapController.dispose()
    }

    fun getViewInfo(): MapViewInfo {
        // The view from the controller is asserted non-null, so a null view throws
        // NullPointerException here.
        return MapViewInfo(viewId, mapController.getView()!!)
    }

    data class MapViewInfo(
        val viewId: Int,
        val view: View,
    ) {
        override fun toString(): String {
            return "DORLETROMapViewInfo(viewId=$viewId, view=$view)"
        }
    }

    /** Touch data from which a [MotionEvent] is rebuilt. */
    data class ViewTouchEvent(
        private val downTime: Number,
        private val eventTime: Number,
        private val action: Int,
        private val pointerCount: Int,
        private val rawPointerPropertiesList: Any,
        private val rawPointerCoords: Any,
        private val metaState: Int,
        private val buttonState: Int,
        private val xPrecision: Float,
        private val yPrecision: Float,
        private val deviceId: Int,
        private val edgeFlags: Int,
        private val source: Int,
        private val flags: Int,
        private val motionEventId: Long,
    ) {
        private val motionEventCodec = LongHashUtils.getInstance()

        /**
         * Creates a [MotionEvent] from the tracked event for [motionEventId],
         * or from the raw fields when no tracked event is found.
         *
         * @param density The screen density, used to scale pixel values.
         */
        @Suppress("UNCHECKED_CAST")
        fun toMotionEvent(density: Float): MotionEvent {
            // Looks up the event tracked for motionEventId; a null result picks the raw-field
            // branch below.
            val motionEvent =
                motionEventCodec.pop(motionEventId.let {
                    LongHashUtils.EventId.from(it)
                })
            // Each inner list holds the pointer id at index 0 and the tool type at index 1; both
            // must be Int or the cast throws.
            val pointerPropertiesList =
                (rawPointerPropertiesList as List<List<Any?>>).map { eventEntry ->
                        MotionEvent.PointerProperties().apply {
                            id = eventEntry[0] as Int
                            toolType = eventEntry[1] as Int
                        }
                    }.toTypedArray()

            // Each inner list holds nine Doubles in fixed order. Orientation, pressure and size
            // stay unscaled, while tool, touch and position values are multiplied by density; for
            // example, x of 100.0 at density 2.5 becomes 250.
            val pointerCoords =
                (rawPointerCoords as List<List<Any?>>).map { eventEntry ->
                        MotionEvent.PointerCoords().apply {
                            orientation = (eventEntry[0] as Double).toFloat()
                            pressure = (eventEntry[1] as Double).toFloat()
                            size = (eventEntry[2] as Double).toFloat()
                            toolMajor = (eventEntry[3] as Double).toFloat() * density
                            toolMinor = (eventEntry[4] as Double).toFloat() * density
                            touchMajor = (eventEntry[5] as Double).toFloat() * density
                            touchMinor = (eventEntry[6] as Double).toFloat() * density
                            x = (eventEntry[7] as Double).toFloat() * density
                            y = (eventEntry[8] as Double).toFloat() * density
                        }
                    }.toTypedArray()

            // Both branches use this object's action, pointer count and rebuilt pointers. Only
            // timing, meta and button state, precision, device, edge flags, source and flags
            // change between them.
            return if (motionEvent === null) {
                // The Number times are converted with toLong, so a fractional value such as 12.9
                // becomes 12.
                MotionEvent.obtain(
                    downTime.toLong(),
                    eventTime.toLong(),
                    action,
                    pointerCount,
                    pointerPropertiesList,
                    pointerCoords,
                    metaState,
                    buttonState,
                    xPrecision,
                    yPrecision,
                    deviceId,
                    edgeFlags,
                    source,
                    flags,
                )
            } else {
                // Timing and device fields come from the tracked event, and this object's own
                // values for them are ignored.
                MotionEvent.obtain(
                    motionEvent.downTime,
                    motionEvent.eventTime,
                    action,
                    pointerCount,
                    pointerPropertiesList,
                    pointerCoords,
                    motionEvent.metaState,
                    motionEvent.buttonState,
                    motionEvent.xPrecision,
                    motionEvent.yPrecision,
                    motionEvent.deviceId,
                    motionEvent.edgeFlags,
                    motionEvent.source,
                    motionEvent.flags,
                )
            }
        }

        override fun toString(): String {
            return "ModuleViewTouch(downTime=$downTime, eventTime=$eventTime, action=$action, " +
                "pointerCount=$pointerCount, rawPointerPropertiesList=$rawPointerPropertiesList, " +
                "rawPointerCoords=$rawPointerCoords, metaState=$metaState, buttonState=$buttonState, " +
                "xPrecision=$xPrecision, yPrecision=$yPrecision, deviceId=$deviceId, edgeFlags=$edgeFlags, " +
                "source=$source, flags=$flags, motionEventId=$motionEventId)"
        }
    }

    companion object {
        /**
         * Starts at 1 and is only incremented, never reset, so ids do not repeat while the process
         * lives.
         */
        private var viewCounter = 1
    }
}

/*
 * Result callback passed to the camera invoker each time the tracking mode is set. It takes the
 * first element of the Pair it receives and does nothing with it, so the update's outcome never
 * reaches the controller.
 */
package com.mapbox.maps.mapbox_maps.dorletro_live;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DORLETROLiveLocationTrackingController$trackingMode$1 extends Lambda implements Function1 {
    public static final DORLETROLiveLocationTrackingController$trackingMode$1 INSTANCE = new DORLETROLiveLocationTrackingController$trackingMode$1();

    public DORLETROLiveLocationTrackingController$trackingMode$1() {
        super(1);
    }

    @Override
    public Object invoke(Object resultAndCameraOptions) {
        // The argument must be a kotlin.Pair; any other type fails this cast with a
        // ClassCastException.
        invoke_2(((Pair) resultAndCameraOptions).component1());
        return Unit.INSTANCE;
    }

    // The outcome of the camera update is ignored.
    public final void invoke_2(Object result) {
    }
}

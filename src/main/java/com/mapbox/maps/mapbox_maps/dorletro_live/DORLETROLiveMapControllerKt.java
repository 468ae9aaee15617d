/*
 * Converts FLTMapInterfaces animation options into map plugin animation options and always uses a
 * linear interpolator.
 */
package com.mapbox.maps.mapbox_maps.dorletro_live;

import android.view.animation.LinearInterpolator;

import com.mapbox.maps.pigeons.FLTMapInterfaces;
import com.mapbox.maps.plugin.animation.MapAnimationOptions;

import kotlin.jvm.internal.Intrinsics;

public final class DORLETROLiveMapControllerKt {
    /**
     * Copies duration and start delay only when they are set, so a null field keeps the builder's
     * default; the interpolator is linear for every input.
     */
    public static final com.mapbox.maps.plugin.animation.MapAnimationOptions toMapAnimationOptionsWithLinearInterpolator(FLTMapInterfaces.MapAnimationOptions options) {
        Intrinsics.checkNotNullParameter(options, "<this>");
        MapAnimationOptions.Builder builder = new MapAnimationOptions.Builder();
        Long duration = options.getDuration();
        if (duration != null) {
            builder.duration(duration);
        }
        Long startDelay = options.getStartDelay();
        if (startDelay != null) {
            builder.startDelay(startDelay);
        }
        builder.interpolator(new LinearInterpolator());
        return builder.build();
    }
}

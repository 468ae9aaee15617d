// Stand-in for the Maps SDK v11 listener com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
// (not served): told when camera animators start, end, are cancelled or are replaced by a new one.
package com.mapbox.maps.plugin.animation;

import android.animation.ValueAnimator;

public interface CameraAnimationsLifecycleListener {
    void onAnimatorStarting(CameraAnimatorType type, ValueAnimator animator, String owner);

    void onAnimatorInterrupting(CameraAnimatorType type, ValueAnimator runningAnimator, String runningAnimatorOwner,
                                ValueAnimator newAnimator);

    void onAnimatorEnding(CameraAnimatorType type, ValueAnimator animator, String owner);

    void onAnimatorCancelling(CameraAnimatorType type, ValueAnimator animator, String owner);
}

// Stand-in for the Maps SDK v11 camera animation plugin com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
// (not served): runs easeTo/flyTo as a ValueAnimator on the main looper that moves the map's camera
// frame by frame (centre, zoom, bearing, pitch, padding), and tells lifecycle listeners about each
// animator type: starting, ending, cancelling, and interrupting when a new animation takes over a type.
package com.mapbox.maps.plugin.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import com.mapbox.common.Cancelable;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.CameraState;
import com.mapbox.maps.EdgeInsets;
import com.mapbox.maps.MapboxMap;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This stub is a concrete class built directly from a MapboxMap. In the Maps SDK,
 * CameraAnimationsPlugin is an interface, and the map view supplies its implementation as a
 * plugin.
 */
public class CameraAnimationsPlugin {
    private static final long DEFAULT_EASE_MS = 300;
    private static final long DEFAULT_FLY_MS = 1000;

    private final MapboxMap map;
    private final List<CameraAnimationsLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Running> running = new ArrayList<>();

    public CameraAnimationsPlugin(MapboxMap map) {
        this.map = map;
    }

    private static final class Running {
        final ValueAnimator animator;
        final String owner;
        final Set<CameraAnimatorType> types;
        boolean replaced;

        Running(ValueAnimator animator, String owner, Set<CameraAnimatorType> types) {
            this.animator = animator;
            this.owner = owner;
            this.types = types;
        }
    }

    public void addCameraAnimationsLifecycleListener(CameraAnimationsLifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeCameraAnimationsLifecycleListener(CameraAnimationsLifecycleListener listener) {
        listeners.remove(listener);
    }

    public Cancelable easeTo(CameraOptions options, MapAnimationOptions animationOptions) {
        return animate(options, animationOptions, DEFAULT_EASE_MS);
    }

    /**
     * This stub's flyTo does the same straight per-property interpolation as easeTo and differs
     * only in its longer default duration. The SDK's flyTo instead follows a curved flight path
     * that zooms out and back in along the way.
     */
    public Cancelable flyTo(CameraOptions options, MapAnimationOptions animationOptions) {
        return animate(options, animationOptions, DEFAULT_FLY_MS);
    }

    /** Running animations. */
    public int getRunningAnimatorCount() {
        return running.size();
    }

    private Cancelable animate(CameraOptions target, MapAnimationOptions animationOptions, long defaultDuration) {
        Set<CameraAnimatorType> types = EnumSet.noneOf(CameraAnimatorType.class);
        if (target.getCenter() != null) types.add(CameraAnimatorType.CENTER);
        if (target.getZoom() != null) types.add(CameraAnimatorType.ZOOM);
        if (target.getBearing() != null) types.add(CameraAnimatorType.BEARING);
        if (target.getPitch() != null) types.add(CameraAnimatorType.PITCH);
        if (target.getAnchor() != null) types.add(CameraAnimatorType.ANCHOR);
        if (target.getPadding() != null) types.add(CameraAnimatorType.PADDING);
        long duration = animationOptions != null && animationOptions.getDuration() != null
                ? animationOptions.getDuration() : defaultDuration;
        String owner = animationOptions != null ? animationOptions.getOwner() : null;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(animationOptions != null && animationOptions.getInterpolator() != null
                ? animationOptions.getInterpolator() : new AccelerateDecelerateInterpolator());
        Running run = new Running(animator, owner, types);

        // A running animation of the same property is replaced by the new one.
        for (Running other : new ArrayList<>(running)) {
            boolean overlaps = false;
            for (CameraAnimatorType type : other.types) {
                if (types.contains(type)) {
                    overlaps = true;
                    for (CameraAnimationsLifecycleListener l : listeners) l.onAnimatorInterrupting(type, other.animator, other.owner, animator);
                }
            }
            if (overlaps) {
                other.replaced = true;
                running.remove(other);
                other.animator.cancel();
            }
        }
        for (CameraAnimatorType type : types) {
            for (CameraAnimationsLifecycleListener l : listeners) l.onAnimatorStarting(type, animator, owner);
        }
        CameraState start = map.getCameraState();
        if (duration <= 0) {
            map.setCamera(target);
            for (CameraAnimatorType type : types) {
                for (CameraAnimationsLifecycleListener l : listeners) l.onAnimatorEnding(type, animator, owner);
            }
            return () -> {};
        }
        running.add(run);
        animator.addUpdateListener(a -> {
            if (!running.contains(run)) return;
            map.setCamera(step(start, target, a.getAnimatedFraction()));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
                if (run.replaced) return;
                running.remove(run);
                for (CameraAnimatorType type : types) {
                    for (CameraAnimationsLifecycleListener l : listeners) l.onAnimatorCancelling(type, animator, owner);
                }
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (cancelled) return;
                running.remove(run);
                map.setCamera(target);
                for (CameraAnimatorType type : types) {
                    for (CameraAnimationsLifecycleListener l : listeners) l.onAnimatorEnding(type, animator, owner);
                }
            }
        });
        animator.start();
        return animator::cancel;
    }

    private static CameraOptions step(CameraState from, CameraOptions to, float f) {
        CameraOptions.Builder b = new CameraOptions.Builder();
        if (to.getCenter() != null) {
            Point a = from.getCenter();
            Point z = to.getCenter();
            b.center(Point.fromLngLat(lerp(a.longitude(), z.longitude(), f), lerp(a.latitude(), z.latitude(), f)));
        }
        if (to.getZoom() != null) b.zoom(lerp(from.getZoom(), to.getZoom(), f));
        if (to.getPitch() != null) b.pitch(lerp(from.getPitch(), to.getPitch(), f));
        if (to.getBearing() != null) {
            // The shorter way round.
            double delta = ((to.getBearing() - from.getBearing()) % 360 + 540) % 360 - 180;
            b.bearing(from.getBearing() + delta * f);
        }
        if (to.getPadding() != null) {
            EdgeInsets a = from.getPadding();
            EdgeInsets z = to.getPadding();
            b.padding(new EdgeInsets(lerp(a.getTop(), z.getTop(), f), lerp(a.getLeft(), z.getLeft(), f),
                    lerp(a.getBottom(), z.getBottom(), f), lerp(a.getRight(), z.getRight(), f)));
        }
        return b.build();
    }

    private static double lerp(double a, double b, float f) {
        return a + (b - a) * f;
    }
}

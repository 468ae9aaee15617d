/*
 * Makes the map camera follow the device location indicator while a tracking mode other than NONE
 * is set, and turns following off when the user touches the map or another owner starts a camera
 * animation. setup registers the controller for gestures, the camera animation lifecycle, and
 * indicator position and bearing; destroy removes those same registrations. Position updates
 * recenter the camera in any active mode, and bearing updates turn it only in HEADING.
 * updateCameraWhileTracking animates zoom, pitch, bearing and padding under its own owner tag, and
 * the lifecycle callbacks use that tag to tell its animations from others.
 */
package com.mapbox.maps.mapbox_maps.dorletro_live;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.ShoveGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.EdgeInsets;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener;
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils;
import com.mapbox.maps.plugin.animation.CameraAnimatorType;
import com.mapbox.maps.plugin.animation.Cancelable;
import com.mapbox.maps.plugin.animation.MapAnimationOptions;
import com.mapbox.maps.plugin.gestures.GesturesUtils;
import com.mapbox.maps.plugin.gestures.OnFlingListener;
import com.mapbox.maps.plugin.gestures.OnMoveListener;
import com.mapbox.maps.plugin.gestures.OnRotateListener;
import com.mapbox.maps.plugin.gestures.OnScaleListener;
import com.mapbox.maps.plugin.gestures.OnShoveListener;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils;
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener;
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import unnamed.CameraInvoker;
import unnamed.TrackingMode;

public final class DORLETROLiveLocationTrackingController implements OnMoveListener, OnFlingListener, OnShoveListener, OnScaleListener, OnRotateListener, CameraAnimationsLifecycleListener, OnIndicatorPositionChangedListener, OnIndicatorBearingChangedListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Owner tag for animations started by updateCameraWhileTracking; onAnimatorStarting lets
     * animations with this tag run without dropping tracking.
     */
    public static final String UPDATE_CAMERA_WHILE_TRACKING_OWNER = "UPDATE_CAMERA_WHILE_TRACKING_OWNER";
    private final Context context;
    private final CameraInvoker cameraInvoker;
    private final MapView mapView;
    /**
     * Starts as NONE and changes only through setTrackingMode, which also passes each change to
     * cameraInvoker.
     */
    private TrackingMode trackingMode;
    /**
     * Handle of the running tracking update animation, or null when none is running. Lifecycle
     * callbacks reset it to null when that animation ends, is cancelled or is interrupted.
     */
    private Cancelable updateCameraWhileTrackingAnimator;

    /**
     * Only stores its arguments; no listener is attached until setup is called.
     */
    public DORLETROLiveLocationTrackingController(Context context, MapView mapView, CameraInvoker cameraInvoker) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mapView, "mapView");
        Intrinsics.checkNotNullParameter(cameraInvoker, "cameraInvoker");
        this.context = context;
        this.mapView = mapView;
        this.cameraInvoker = cameraInvoker;
        this.trackingMode = TrackingMode.NONE;
    }

    /**
     * Runs on each gesture event and on each start of an animation owned by someone else. Because
     * of the NONE check, only the first such event after tracking was on calls setTrackingMode. A
     * long pinch that fires onScale many times therefore sends a single cameraInvoker update.
     */
    private final void disableLocationTracking() {
        if (this.trackingMode != TrackingMode.NONE) {
            setTrackingMode(TrackingMode.NONE);
        }
        Cancelable updateCameraWhileTrackingAnimator = this.updateCameraWhileTrackingAnimator;
        if (updateCameraWhileTrackingAnimator != null) {
            updateCameraWhileTrackingAnimator.cancel();
        }
        // Clears the handle at once instead of waiting for the cancel callback, so a later call
        // does not cancel the same animation again.
        resetUpdateCameraWhileTrackingAnimator();
    }

    private final MapboxMap getMapboxMap() {
        return this.mapView.getMapboxMap();
    }

    private final void resetUpdateCameraWhileTrackingAnimator() {
        this.updateCameraWhileTrackingAnimator = null;
    }

    /**
     * Each mode change, including setting the mode it already has, is passed to
     * cameraInvoker.update along with the no-op result callback.
     */
    private final void setTrackingMode(TrackingMode value) {
        this.trackingMode = value;
        this.cameraInvoker.update(value, DORLETROLiveLocationTrackingController$trackingMode$1.INSTANCE);
    }

    /**
     * Removes each listener that setup added.
     */
    public final void destroy() {
        CameraAnimationsUtils.getCamera(this.mapView).removeCameraAnimationsLifecycleListener(this);
        LocationComponentUtils.getLocationComponent2(this.mapView).removeOnIndicatorPositionChangedListener(this);
        LocationComponentUtils.getLocationComponent2(this.mapView).removeOnIndicatorBearingChangedListener(this);
        GesturesUtils.getGestures(this.mapView).removeOnMoveListener(this);
        GesturesUtils.getGestures(this.mapView).removeOnRotateListener(this);
        GesturesUtils.getGestures(this.mapView).removeOnScaleListener(this);
        GesturesUtils.getGestures(this.mapView).removeOnFlingListener(this);
        GesturesUtils.getGestures(this.mapView).removeOnShoveListener(this);
    }

    /**
     * Ending, cancelling and interrupting of the controller's own animation all clear the stored
     * handle; animations of other owners leave it alone.
     */
    public void onAnimatorCancelling(CameraAnimatorType type, ValueAnimator animator, String owner) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(animator, "animator");
        if (Intrinsics.areEqual(owner, UPDATE_CAMERA_WHILE_TRACKING_OWNER)) {
            resetUpdateCameraWhileTrackingAnimator();
        }
    }

    public void onAnimatorEnding(CameraAnimatorType type, ValueAnimator animator, String owner) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(animator, "animator");
        if (Intrinsics.areEqual(owner, UPDATE_CAMERA_WHILE_TRACKING_OWNER)) {
            resetUpdateCameraWhileTrackingAnimator();
        }
    }

    /**
     * Checks the owner of the running animation, the one being replaced, because the stored handle
     * refers to that animation and not to the new one.
     */
    public void onAnimatorInterrupting(CameraAnimatorType type, ValueAnimator runningAnimator, String runningAnimatorOwner, ValueAnimator newAnimator, String newAnimatorOwner) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(runningAnimator, "runningAnimator");
        Intrinsics.checkNotNullParameter(newAnimator, "newAnimator");
        if (Intrinsics.areEqual(runningAnimatorOwner, UPDATE_CAMERA_WHILE_TRACKING_OWNER)) {
            resetUpdateCameraWhileTrackingAnimator();
        }
    }

    /**
     * Any animation whose owner is not the tracking tag, including one with a null owner, turns
     * tracking off. This lets camera moves started elsewhere win over following the indicator.
     */
    public void onAnimatorStarting(CameraAnimatorType type, ValueAnimator animator, String owner) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(animator, "animator");
        if (!Intrinsics.areEqual(owner, UPDATE_CAMERA_WHILE_TRACKING_OWNER)) {
            disableLocationTracking();
        }
    }

    /**
     * A fling turns tracking off, like the other gestures below.
     */
    @Override
    public void onFling() {
        disableLocationTracking();
    }

    /**
     * Bearing updates apply only in HEADING and leave the camera's bearing untouched in other
     * modes. Only bearing is set here, so center, zoom and pitch stay as they are.
     */
    public void onIndicatorBearingChanged(double bearing) {
        if (this.trackingMode == TrackingMode.HEADING) {
            CameraOptions cameraOptions = new CameraOptions.Builder().bearing(Double.valueOf(bearing)).build();
            MapboxMap mapboxMap = getMapboxMap();
            Intrinsics.checkNotNull(cameraOptions);
            mapboxMap.setCamera(cameraOptions);
        }
    }

    /**
     * In any mode other than NONE, the camera is set to the new point without animation. Only the
     * center is given, so zoom, pitch and bearing are kept.
     */
    public void onIndicatorPositionChanged(Point point) {
        Intrinsics.checkNotNullParameter(point, "point");
        if (this.trackingMode == TrackingMode.NONE) {
            return;
        }
        CameraOptions cameraOptions = new CameraOptions.Builder().center(point).build();
        MapboxMap mapboxMap = getMapboxMap();
        Intrinsics.checkNotNull(cameraOptions);
        mapboxMap.setCamera(cameraOptions);
    }

    @Override
    public boolean onMove(MoveGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        return false;
    }

    @Override
    public void onMoveBegin(MoveGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        disableLocationTracking();
    }

    /**
     * Nothing happens at the end of a move, because tracking stays off until a mode is set again.
     */
    @Override
    public void onMoveEnd(MoveGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
    }

    /**
     * Rotate, scale and shove turn tracking off in every phase (begin, update and end), not only
     * at the start as a move does.
     */
    @Override
    public void onRotate(RotateGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        disableLocationTracking();
    }

    @Override
    public void onRotateBegin(RotateGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        disableLocationTracking();
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        disableLocationTracking();
    }

    @Override
    public void onScale(StandardScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        disableLocationTracking();
    }

    @Override
    public void onScaleBegin(StandardScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        disableLocationTracking();
    }

    @Override
    public void onScaleEnd(StandardScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        disableLocationTracking();
    }

    @Override
    public void onShove(ShoveGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        disableLocationTracking();
    }

    @Override
    public void onShoveBegin(ShoveGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        disableLocationTracking();
    }

    @Override
    public void onShoveEnd(ShoveGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        disableLocationTracking();
    }

    /**
     * Must run before the controller reacts to any gesture, animation or indicator change.
     */
    public final void setup() {
        CameraAnimationsUtils.getCamera(this.mapView).addCameraAnimationsLifecycleListener(this);
        GesturesUtils.getGestures(this.mapView).addOnMoveListener(this);
        GesturesUtils.getGestures(this.mapView).addOnRotateListener(this);
        GesturesUtils.getGestures(this.mapView).addOnScaleListener(this);
        GesturesUtils.getGestures(this.mapView).addOnFlingListener(this);
        GesturesUtils.getGestures(this.mapView).addOnShoveListener(this);
        LocationComponentUtils.getLocationComponent2(this.mapView).addOnIndicatorPositionChangedListener(this);
        LocationComponentUtils.getLocationComponent2(this.mapView).addOnIndicatorBearingChangedListener(this);
    }

    /**
     * Accepts only an exact enum constant name such as "HEADING". valueOf is case-sensitive, so
     * "heading" or an unknown name throws IllegalArgumentException. That exception is caught and
     * the mode stays as it was.
     */
    public final void updateCameraTrackingMode(String mode) {
        Intrinsics.checkNotNullParameter(mode, "trackingMode");
        try {
            setTrackingMode(TrackingMode.valueOf(mode));
        } catch (Exception e) {
        }
    }

    /**
     * Typed variant that sets the mode directly.
     */
    public final void updateCameraTrackingMode(TrackingMode mode) {
        Intrinsics.checkNotNullParameter(mode, "trackingMode");
        setTrackingMode(mode);
    }

    /**
     * Cancels any earlier tracking update before starting the new one, so at most one runs at a
     * time. Null arguments are left out of the camera options, so those properties keep their
     * current values. The animation carries the tracking owner tag, so starting it does not turn
     * tracking off.
     */
    public final void updateCameraWhileTracking(Double zoom, Double pitch, Double bearing, EdgeInsets padding, double duration) {
        Cancelable updateCameraWhileTrackingAnimator = this.updateCameraWhileTrackingAnimator;
        if (updateCameraWhileTrackingAnimator != null) {
            updateCameraWhileTrackingAnimator.cancel();
        }
        MapAnimationOptions.Companion companion = MapAnimationOptions.Companion;
        MapAnimationOptions.Builder animationOptionsBuilder = new MapAnimationOptions.Builder();
        CameraOptions.Builder cameraOptionsBuilder = new CameraOptions.Builder();
        if (zoom != null) {
            cameraOptionsBuilder.zoom(zoom);
        }
        if (pitch != null) {
            cameraOptionsBuilder.pitch(pitch);
        }
        if (bearing != null) {
            double doubleValue = bearing.doubleValue();
            // In heading mode the bearing follows the location indicator.
            if (this.trackingMode != TrackingMode.HEADING) {
                cameraOptionsBuilder.bearing(bearing);
            }
        }
        if (padding != null) {
            cameraOptionsBuilder.padding(padding);
        }
        MapboxMap mapboxMap = getMapboxMap();
        CameraOptions build = cameraOptionsBuilder.build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        // duration is in milliseconds and is rounded to the nearest whole value, so 250.6 becomes
        // 251. NaN makes roundToLong throw IllegalArgumentException.
        animationOptionsBuilder.duration(Long.valueOf(MathKt.roundToLong(duration)));
        animationOptionsBuilder.interpolator(new LinearInterpolator());
        animationOptionsBuilder.owner(UPDATE_CAMERA_WHILE_TRACKING_OWNER);
        Unit unit = Unit.INSTANCE;
        // Keeps the returned Cancelable so that the next call, or disableLocationTracking, can
        // stop this animation.
        this.updateCameraWhileTrackingAnimator = CameraAnimationsUtils.flyTo(mapboxMap, build, animationOptionsBuilder.build());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

// Stand-in for the Maps SDK v11 class com.mapbox.maps.threading.AnimationThreadController (not
// served): chooses the thread camera animators run on; the stand-in only records the choice.
package com.mapbox.maps.threading;

public final class AnimationThreadController {
    public static final AnimationThreadController INSTANCE = new AnimationThreadController();
    private static volatile boolean backgroundThread;

    private AnimationThreadController() {}

    public static void useBackgroundThread() {
        backgroundThread = true;
    }

    public static void useMainThread() {
        backgroundThread = false;
    }

    public static boolean getUsingBackgroundThread() {
        return backgroundThread;
    }
}

/*
 * Runs the main Android Auto navigation screen and keeps it in step with the shared CarStateStore.
 * The constructor registers the screen as its own lifecycle observer and as a store listener, and
 * onDestroy removes both. Each store notification goes to onStateChanged. It copies changed values
 * into local fields, decides through previewReady whether a redraw is due, and restarts a
 * one-second debounce timer that calls invalidate once the changes stop. onGetTemplate builds a
 * NavigationTemplate whose buttons depend on hasNavigationData, and each button calls a static
 * helper that cycles sound mode, pushes another screen, ends navigation or moves the map.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto.presentation.screens;

import android.os.CountDownTimer;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.TravelEstimate;
import androidx.core.graphics.drawable.IconCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import bridge.CarEventBridge;
import bridge.CarStateStore;

import carui.CarContextExtensions;
import carui.SearchScreen;

import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import mappers.SoundModeMapper;

import resources.CarDrawables;

import vn.dorletro.dorletro_live_navigation_plugin.android_auto.MainCarSession;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto.SurfaceRenderer;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain.CarNearbyCategory;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain.CarSoundMode;

import xe.n2_2;

public final class MainCarScreen extends Screen implements DefaultLifecycleObserver, CarStateStore.Listener {
    /**
     * The renderer is passed on to the search and route preview screens pushed from here, so they
     * all draw on the same surface.
     */
    public final SurfaceRenderer surfaceRenderer;
    /**
     * Together with navigationInfo, this decides hasNavigationData, and clearNavigationData nulls
     * both.
     */
    public TravelEstimate travelEstimate;
    /**
     * navigating, routeReady, nearbyActive, nearbyCategories and soundMode are local copies of
     * CarStateStore values, kept so onStateChanged can tell which of them changed since the last
     * notification.
     */
    public boolean navigating;
    public boolean routeReady;
    public boolean nearbyActive;
    public List<CarNearbyCategory> nearbyCategories;
    public CarSoundMode soundMode;
    /**
     * Pending-refresh flag: onStateChanged sets it, and the debounce timer reads and clears it,
     * calling invalidate only while it is true.
     */
    public boolean previewReady;
    /**
     * Holds the most recently started debounce timer, so the next state change can cancel it
     * before starting another.
     */
    public CountDownTimer debounceTimer;
    public NavigationTemplate.NavigationInfo navigationInfo;

    public MainCarScreen(CarContext carContext, SurfaceRenderer surfaceRenderer) {
        super(carContext);
        this.surfaceRenderer = surfaceRenderer;
        getLifecycle().addObserver(this);
        CarStateStore.Companion.addListener(this);
    }

    /**
     * Cycles full to partial to mute to full and writes the new mode to CarStateStore, then sends
     * the value read back from the store through the event bridge. The store is updated even when
     * no bridge instance exists, and only the send is skipped. The argument is the mode the button
     * was built with, not a fresh read of the store.
     */
    public static final void applySoundMode(CarSoundMode carSoundMode) {
        switch (carSoundMode) {
            case full:
                CarStateStore.Companion.setSoundMode(CarSoundMode.partial);
                CarEventBridge partialBridge = CarEventBridge.Companion.getInstance();
                if (partialBridge != null) {
                    CarSoundMode currentMode = CarStateStore.Companion.getSoundMode();
                    partialBridge.sendSoundMode(currentMode);
                    break;
                } else {
                    return;
                }
            case partial:
                CarStateStore.Companion.setSoundMode(CarSoundMode.mute);
                CarEventBridge muteBridge = CarEventBridge.Companion.getInstance();
                if (muteBridge != null) {
                    CarSoundMode currentMode2 = CarStateStore.Companion.getSoundMode();
                    muteBridge.sendSoundMode(currentMode2);
                    break;
                } else {
                    return;
                }
            case mute:
                CarStateStore.Companion.setSoundMode(CarSoundMode.full);
                CarEventBridge fullBridge = CarEventBridge.Companion.getInstance();
                if (fullBridge != null) {
                    CarSoundMode currentMode3 = CarStateStore.Companion.getSoundMode();
                    fullBridge.sendSoundMode(currentMode3);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public static final void openSettings(MainCarScreen mainCarScreen) {
        CarContext carContext = mainCarScreen.getCarContext();
        CarContextExtensions.getScreenManager(carContext).push(new SettingsScreen(carContext));
    }

    public static final void openSearch(MainCarScreen mainCarScreen) {
        mainCarScreen.pushSearchScreen();
    }

    /**
     * Does nothing when no MainCarSession instance is available.
     */
    public static final void endNavigation() {
        MainCarSession companion = MainCarSession.Companion.getInstance();
        if (companion != null) {
            companion.endNavigation();
        }
    }

    /**
     * The zoom fit follows the current data: it passes true only when both the travel estimate and
     * the navigation info are set.
     */
    public static final void recenterMap(MainCarScreen mainCarScreen) {
        mainCarScreen.surfaceRenderer.adjustZoom(mainCarScreen.hasNavigationData());
    }

    public static final void zoomIn(MainCarScreen mainCarScreen) {
        mainCarScreen.surfaceRenderer.zoomIn();
    }

    public static final void zoomOut(MainCarScreen mainCarScreen) {
        mainCarScreen.surfaceRenderer.zoomOut();
    }

    /**
     * Each apply method copies one optional field onto the builder and leaves it unset when the
     * field is null, so onGetTemplate can call both without checks.
     */
    public final void applyNavigationInfo(NavigationTemplate.Builder templateBuilder) {
        if (this.navigationInfo != null) {
            NavigationTemplate.NavigationInfo info = this.navigationInfo;
            templateBuilder.setNavigationInfo(info);
        }
    }

    public final void applyTravelEstimate(NavigationTemplate.Builder templateBuilder) {
        TravelEstimate travelEstimate = this.travelEstimate;
        if (travelEstimate != null) {
            templateBuilder.setDestinationTravelEstimate(travelEstimate);
        }
    }

    // Invalidates the template one second after the last state change when a refresh is pending.
    public final void restartDebounceTimer() {
        // Cancelling the previous timer first means that a burst of changes less than a second
        // apart yields one invalidate, one second after the last of them.
        CountDownTimer countDownTimer = this.debounceTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer runs 1000 ms with 1 ms ticks, and onTick is empty, so only onFinish has any
        // effect.
        CountDownTimer timer = new CountDownTimer(1000L, 1L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (MainCarScreen.this.isPreviewReady()) {
                    MainCarScreen.this.invalidate();
                    // Clearing the flag after invalidate means a later timer redraws only if a new
                    // change set the flag again.
                    MainCarScreen.this.setPreviewReady(false);
                }
            }
        };
        timer.start();
        this.debounceTimer = timer;
    }

    public final boolean isPreviewReady() {
        return this.previewReady;
    }

    /**
     * Example: an estimate with null navigation info gives false, which hides the sound and end
     * buttons and shows search instead.
     */
    public final boolean hasNavigationData() {
        return (this.travelEstimate == null || this.navigationInfo == null) ? false : true;
    }

    /**
     * Pushes a RoutePreviewScreen for a result, with a callback that calls handleRouteSelection
     * bound to this route and listener. The route is then handed over through RoutePreviewScreen's
     * static current, which that screen sets in its onCreate; if current is still null here,
     * setRoute is not called.
     */
    public final void previewRoute(final n2_2 route, final OnRouteSelectedListener onRouteSelected) {
        getScreenManager().pushForResult(new RoutePreviewScreen(getCarContext(), this.surfaceRenderer), result -> handleRouteSelection(onRouteSelected, route, result));
        RoutePreviewScreen companion = RoutePreviewScreen.companion.getCurrent();
        if (companion != null) {
            companion.setRoute(route);
        }
    }

    // The preview screen returns [route, selectedIndex]; otherwise the original route is reported.
    public static final void handleRouteSelection(OnRouteSelectedListener onRouteSelected, n2_2 originalRoute, Object result) {
        // getOrNull returns null instead of throwing on a short list. So [r] gives (r, null), and
        // an empty list or a non-list result such as null falls back to (originalRoute, null).
        if (result instanceof List) {
            List list = (List) result;
            n2_2 selectedRoute = (n2_2) CollectionsKt.getOrNull(list, 0);
            Integer routeIndex = (Integer) CollectionsKt.getOrNull(list, 1);
            if (selectedRoute != null) {
                onRouteSelected.onRouteSelected(selectedRoute, routeIndex);
                return;
            }
        }
        onRouteSelected.onRouteSelected(originalRoute, null);
    }

    public final void pushSearchScreen() {
        ScreenManager screenManager = getScreenManager();
        Object searchCompanion = SearchScreen.Companion;
        CarContext carContext = getCarContext();
        screenManager.push(new SearchScreen(carContext, this.surfaceRenderer));
    }

    /**
     * Invalidates at once rather than through the debounce timer, so the next template drops the
     * route data straight away.
     */
    public final void clearNavigationData() {
        this.travelEstimate = null;
        this.navigationInfo = null;
        invalidate();
    }

    public final void setPreviewReady(boolean z) {
        this.previewReady = z;
    }

    @Override
    public void onStateChanged() {
        CarStateStore.Companion stateStore = CarStateStore.Companion;
        if (this.navigating != stateStore.isNavigating()) {
            this.navigating = stateStore.isNavigating();
            this.previewReady = this.navigating && this.routeReady && this.nearbyActive;
        }
        if (this.routeReady != stateStore.isRouteReady()) {
            this.routeReady = stateStore.isRouteReady();
            this.previewReady = this.navigating && this.routeReady && this.nearbyActive;
            this.surfaceRenderer.adjustZoom(hasNavigationData());
        }
        if (this.nearbyActive != stateStore.isNearbyActive()) {
            this.nearbyActive = stateStore.isNearbyActive();
            this.previewReady = this.navigating && this.routeReady && this.nearbyActive;
        }
        List<CarNearbyCategory> list = this.nearbyCategories;
        // Objects.equals defers to List.equals, so a new list with the same elements in the same
        // order counts as unchanged.
        boolean categoriesChanged = !Objects.equals(list, stateStore.getNearbyCategories());
        if (categoriesChanged) {
            this.nearbyCategories = stateStore.getNearbyCategories();
            this.previewReady = this.navigating && this.routeReady && this.nearbyActive;
        }
        if (this.soundMode != stateStore.getSoundMode()) {
            this.soundMode = stateStore.getSoundMode();
            this.previewReady = hasNavigationData() && this.soundMode != null;
        }
        // Restarted on every notification, even one where nothing changed, which also pushes any
        // pending redraw back by another second.
        restartDebounceTimer();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        // Refits the map with true each time the screen resumes, for example after a pushed screen
        // is popped.
        this.surfaceRenderer.adjustZoom(true);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Leaves the static store first, so the store stops calling back into this screen.
        CarStateStore.Companion.removeListener(this);
        getLifecycle().removeObserver(this);
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public Template onGetTemplate() {
        final MainCarScreen mainCarScreen = this;
        NavigationTemplate.Builder templateBuilder = new NavigationTemplate.Builder();
        ActionStrip.Builder actionStripBuilder = new ActionStrip.Builder();
        if (hasNavigationData() && this.soundMode != null) {
            final CarSoundMode carSoundMode = this.soundMode;
            // The icon comes from SoundModeMapper for the captured mode, and a click cycles on
            // from that same captured value.
            actionStripBuilder.addAction(new Action.Builder().setIcon(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), SoundModeMapper.toIconRes(carSoundMode))).build()).setOnClickListener(() -> applySoundMode(carSoundMode)).build());
        }
        actionStripBuilder.addAction(new Action.Builder().setIcon(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), CarDrawables.settings)).build()).setOnClickListener(() -> openSettings(mainCarScreen)).build());
        if (hasNavigationData()) {
            actionStripBuilder.addAction(new Action.Builder().setTitle("Kết thúc").setOnClickListener(() -> endNavigation()).build());
        } else {
            actionStripBuilder.addAction(new Action.Builder().setTitle("Tìm kiếm").setOnClickListener(() -> openSearch(mainCarScreen)).build());
        }
        templateBuilder.setActionStrip(actionStripBuilder.build());
        ActionStrip.Builder mapActionStripBuilder = new ActionStrip.Builder();
        mapActionStripBuilder.addAction(new Action.Builder().setIcon(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), CarDrawables.recenter)).build()).setOnClickListener(() -> recenterMap(mainCarScreen)).build());
        mapActionStripBuilder.addAction(new Action.Builder().setIcon(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), CarDrawables.zoomIn)).build()).setOnClickListener(() -> zoomIn(mainCarScreen)).build());
        mapActionStripBuilder.addAction(new Action.Builder().setIcon(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), CarDrawables.zoomOut)).build()).setOnClickListener(() -> zoomOut(mainCarScreen)).build());
        mapActionStripBuilder.addAction(Action.PAN);
        templateBuilder.setMapActionStrip(mapActionStripBuilder.build());
        applyTravelEstimate(templateBuilder);
        applyNavigationInfo(templateBuilder);
        NavigationTemplate navigationTemplate = templateBuilder.build();
        return navigationTemplate;
    }

    /**
     * Callback for previewRoute; routeIndex is null when the preview returned no list or no second
     * element.
     */
    public interface OnRouteSelectedListener {
        void onRouteSelected(n2_2 route, Integer routeIndex);
    }
}

/*
 * Lets the driver compare the alternatives of one route and pick one before navigation starts.
 * MainCarScreen pushes this screen for a result and passes the route in through setRoute, using
 * the static current set in onCreate. setRoute draws the routes on the shared map and rebuilds the
 * template, and a one-shot timer started in onCreate draws them again a second later. Selecting a
 * row stores selectedIndex, reports it to the event bridge and redraws the map. The start action
 * returns [route, selectedIndex] as the screen result and finishes, and tracking stays off from
 * onResume until onStop.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto.presentation.screens;

import android.os.CountDownTimer;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import bridge.CarEventBridge;

import converters.RouteConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import map.CarMapController;

import mappers.RouteInfoMapper;

import vn.dorletro.dorletro_live_navigation_plugin.android_auto.SurfaceRenderer;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain.CarRouteInfo;

import xe.n2_2;
import xe.o2_2;

public final class RoutePreviewScreen extends Screen implements DefaultLifecycleObserver {
    public static final Companion companion = new Companion(null);
    /**
     * Holds the latest screen to run onCreate; onDestroy resets it to null.
     */
    public static RoutePreviewScreen current = null;
    public final SurfaceRenderer surfaceRenderer;
    /**
     * Null until setRoute; while it is null, the list is empty and the template shows loading.
     */
    public n2_2 route;
    /**
     * Index into the getRouteInfos list. It starts at 0 and is clamped only when the template is
     * built, not when it is sent to the bridge or the map.
     */
    public int selectedIndex;
    public boolean navigateEnabled;
    /**
     * One-shot delayed redraw, cancelled in onDestroy so it cannot fire on a destroyed screen.
     */
    private CountDownTimer overlayTimer;

    public RoutePreviewScreen(CarContext carContext, SurfaceRenderer surfaceRenderer) {
        super(carContext);
        this.surfaceRenderer = surfaceRenderer;
        getLifecycle().addObserver(this);
    }

    public static final void onItemScrolled(int i, int i2) {
    }

    public static final void selectRoute(RoutePreviewScreen routePreviewScreen, int i) {
        routePreviewScreen.selectedIndex = i;
        routePreviewScreen.updateRouteOverlay();
    }

    // Returns [route, selectedIndex] to the screen that pushed this one.
    public final void returnRouteResult() {
        // The array is typed Serializable, so the route value must be Serializable for this to
        // compile. Example: picking the third row returns [route, 2].
        setResult(CollectionsKt.listOf(new Serializable[]{this.route, Integer.valueOf(this.selectedIndex)}));
        finish();
    }

    public static final void startNavigation(RoutePreviewScreen routePreviewScreen) {
        routePreviewScreen.returnRouteResult();
    }

    /**
     * The bridge hears of the selection only when a route is set, but the map is always updated,
     * with an empty list when there is no route.
     */
    public final void updateRouteOverlay() {
        if (this.route != null) {
            CarEventBridge eventBridge = CarEventBridge.Companion.getInstance();
            if (eventBridge != null) {
                n2_2 currentRoute = this.route;
                eventBridge.sendSelectedRoute(currentRoute, this.selectedIndex);
            }
        }
        CarMapController mapController = this.surfaceRenderer.getMapController();
        Iterable<CarRouteInfo> routeInfos = getRouteInfos();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(routeInfos, 10));
        Iterator<CarRouteInfo> it = routeInfos.iterator();
        while (it.hasNext()) {
            // Each alternative's directions route is drawn in list order, so selectedIndex lines
            // up with the rows built in onGetTemplate.
            arrayList.add(it.next().getDirectionsRoute());
        }
        mapController.showRoutes(arrayList, this.selectedIndex, true);
    }

    /**
     * Converts the route again on every call and caches nothing. Returns an empty list when the
     * route or the iterable taken from it is null.
     */
    public final List<CarRouteInfo> getRouteInfos() {
        ArrayList arrayList;
        n2_2 currentRoute = this.route;
        if (currentRoute != null) {
            Iterable<o2_2> routes = currentRoute.z();
            if (routes != null) {
                arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(routes, 10));
                Iterator<o2_2> it = routes.iterator();
                while (it.hasNext()) {
                    o2_2 next = it.next();
                    arrayList.add(RouteConverter.toCarRouteInfo(next));
                }
                return arrayList;
            }
        }
        arrayList = new ArrayList();
        return arrayList;
    }

    public final void setRoute(n2_2 route) {
        // The map is updated first, then invalidate rebuilds the list from the new route.
        this.route = route;
        updateRouteOverlay();
        invalidate();
    }

    public final void setNavigateEnabled(boolean z) {
        this.navigateEnabled = z;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        current = this;
        // Draws the routes one second after the screen is created.
        overlayTimer = new CountDownTimer(1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                RoutePreviewScreen.this.updateRouteOverlay();
            }
        };
        overlayTimer.start();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        if (overlayTimer != null) {
            overlayTimer.cancel();
        }
        current = null;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        // Tracking is off and the renderer is prepared for preview, and they stay so until onStop.
        this.surfaceRenderer.getMapController().setTrackingEnabled(false);
        this.surfaceRenderer.prepareForPreview();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        // Restores tracking and refits the map when the screen stops, for example when it is
        // popped.
        this.surfaceRenderer.getMapController().setTrackingEnabled(true);
        this.surfaceRenderer.adjustZoom(true);
    }

    public static final RoutePreviewScreen getCurrent() {
        return current;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final RoutePreviewScreen getCurrent() {
            return RoutePreviewScreen.getCurrent();
        }
    }

    @Override
    public Template onGetTemplate() {
        final RoutePreviewScreen routePreviewScreen = this;
        ItemList.Builder itemListBuilder = new ItemList.Builder();
        itemListBuilder.setOnSelectedListener(index -> selectRoute(routePreviewScreen, index)).setOnItemsVisibilityChangedListener((startIndex, endIndex) -> onItemScrolled(startIndex, endIndex));
        Iterable<CarRouteInfo> routeInfos = getRouteInfos();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(routeInfos, 10));
        Iterator<CarRouteInfo> it = routeInfos.iterator();
        while (it.hasNext()) {
            arrayList.add(RouteInfoMapper.toRow(it.next()));
        }
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            itemListBuilder.addItem((Row) it2.next());
        }
        // Clamped to the last row, as a new route may list fewer alternatives than the stored index.
        itemListBuilder.setSelectedIndex(Math.max(0, Math.min(this.selectedIndex, arrayList.size() - 1)));
        // With no routes the template is marked loading and the list is left off, since it is
        // attached only when routes exist.
        RoutePreviewNavigationTemplate.Builder previewBuilder = new RoutePreviewNavigationTemplate.Builder().setLoading(getRouteInfos().isEmpty()).setTitle("Xem trước lộ trình").setHeaderAction(Action.BACK);
        Action.Builder startActionBuilder = new Action.Builder();
        startActionBuilder.setTitle("Bắt đầu");
        // Starting only returns the result; what happens next is up to the OnRouteSelectedListener
        // passed to MainCarScreen.previewRoute.
        startActionBuilder.setOnClickListener(() -> startNavigation(routePreviewScreen));
        RoutePreviewNavigationTemplate.Builder navigateBuilder = previewBuilder.setNavigateAction(startActionBuilder.build());
        if (!getRouteInfos().isEmpty()) {
            navigateBuilder.setItemList(itemListBuilder.build());
        }
        RoutePreviewNavigationTemplate template = navigateBuilder.build();
        return template;
    }
}

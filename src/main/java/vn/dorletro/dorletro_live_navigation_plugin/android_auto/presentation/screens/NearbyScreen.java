/*
 * Shows nearby places of one category as a list plus map markers, and hands a chosen place back to
 * the app. onCreate publishes the screen in the static current and marks it loading. onResume asks
 * the event bridge to search by the category id and puts the map into preview mode with tracking
 * off. Results come back through Companion.pushResults, which passes them to whichever screen is
 * current; setSearchItems stores them, draws markers and rebuilds the template. onStop removes
 * every NearbyOverlay marker and turns tracking back on, and onDestroy clears current.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto.presentation.screens;

import android.graphics.drawable.Drawable;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.model.PlaceListNavigationTemplate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import bridge.CarEventBridge;

import converters.CoordinateConverter;

import gn.d_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import map.CarMapController;

import resources.CarDrawables;

import vn.dorletro.dorletro_live_navigation_plugin.android_auto.MainCarSession;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto.SurfaceRenderer;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain.CarNearbyCategory;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain.CarSearchItem;

public final class NearbyScreen extends Screen implements DefaultLifecycleObserver {
    public static final Companion companion = new Companion(null);
    /**
     * Holds the latest screen to run onCreate, until the onDestroy of any NearbyScreen sets it
     * back to null.
     */
    public static NearbyScreen current = null;
    public final CarNearbyCategory category;
    /**
     * True from onCreate until the first setSearchItems; while it is true, the template shows only
     * a loading state.
     */
    public boolean loading;
    public List<CarSearchItem> searchItems;
    public final SurfaceRenderer surfaceRenderer;

    /**
     * A subclass of its own, so onStop can find and remove this screen's markers by type without
     * touching other overlays.
     */
    public static final class NearbyOverlay extends d_2 {
        public NearbyOverlay(en.d_2 mapView) {
            super(mapView);
        }
    }

    public NearbyScreen(CarContext carContext, CarNearbyCategory carNearbyCategory, SurfaceRenderer surfaceRenderer) {
        super(carContext);
        this.category = carNearbyCategory;
        this.surfaceRenderer = surfaceRenderer;
        this.searchItems = new ArrayList();
        getLifecycle().addObserver(this);
    }

    /**
     * Adapts the Kotlin Function1 to the boolean that removeIf needs; the filter must return a
     * non-null Boolean.
     */
    public static final boolean testOverlay(Function1 filter, Object obj) {
        return ((Boolean) filter.invoke(obj)).booleanValue();
    }

    /**
     * Order: the place goes to the bridge, then the session is asked for a route preview, then
     * this screen finishes. Either call is skipped when its instance is missing, but finish always
     * runs.
     */
    public static final void selectItem(CarSearchItem carSearchItem, NearbyScreen nearbyScreen) {
        CarEventBridge eventBridge = CarEventBridge.Companion.getInstance();
        if (eventBridge != null) {
            eventBridge.sendSelectedPlace(carSearchItem);
        }
        MainCarSession session = MainCarSession.Companion.getInstance();
        if (session != null) {
            session.showRoutePreview(null, true);
        }
        nearbyScreen.finish();
    }

    public final void setSearchItems(List<CarSearchItem> list) {
        this.searchItems = list;
        // Loading ends here even for an empty list, which makes the template show its no-results
        // message.
        this.loading = false;
        updateOverlays();
        invalidate();
    }

    // Adds a marker for every result and fits the map to all of them.
    public final void updateOverlays() {
        Drawable drawable = getCarContext().getResources().getDrawable(CarDrawables.placeMarker);
        // Empty results leave the map untouched: no markers, no refresh and no zoom change.
        if (!this.searchItems.isEmpty()) {
            Iterable<CarSearchItem> iterable = this.searchItems;
            ArrayList points = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (CarSearchItem carSearchItem : iterable) {
                points.add(CoordinateConverter.toMapPoint(carSearchItem.getCoordinate()));
            }
            // The value passed to zoomToBounds is built from the coordinates of all results before
            // any marker is added.
            dn.a_2 bounds = dn.a_2.d(points);
            for (CarSearchItem carSearchItem : this.searchItems) {
                // One marker per result, each using the same placeMarker drawable and added to the
                // renderer's shared map view.
                d_2 marker = new NearbyOverlay(this.surfaceRenderer.getMapController().getMapView());
                marker.O(CoordinateConverter.toMapPoint(carSearchItem.getCoordinate()));
                marker.M(drawable);
                this.surfaceRenderer.getMapController().getMapView().getOverlayManager().add(marker);
            }
            // The map is refreshed after all markers are in place and before it zooms to the
            // bounds.
            this.surfaceRenderer.getMapController().refreshMap();
            CarMapController.CarMapView mapView = this.surfaceRenderer.getMapController().getMapView();
            mapView.zoomToBounds(bounds);
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        current = this;
        DefaultLifecycleObserver.super.onCreate(owner);
        this.loading = true;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        CarEventBridge eventBridge = CarEventBridge.Companion.getInstance();
        if (eventBridge != null) {
            // Runs on every resume, so coming back to this screen issues the search again, though
            // loading is not set back to true.
            eventBridge.searchNearby(this.category.getId());
        }
        // Tracking stays off until onStop turns it back on.
        this.surfaceRenderer.getMapController().setTrackingEnabled(false);
        this.surfaceRenderer.prepareForPreview();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        List overlayManager = this.surfaceRenderer.getMapController().getMapView().getOverlayManager();
        final NearbyOverlayFilter nearbyOverlayFilter = NearbyOverlayFilter.INSTANCE;
        // Removes only NearbyOverlay instances and leaves overlays added elsewhere in the list.
        overlayManager.removeIf(overlay -> NearbyScreen.testOverlay(nearbyOverlayFilter, overlay));
        this.surfaceRenderer.adjustZoom(true);
        this.surfaceRenderer.getMapController().setTrackingEnabled(true);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Cleared here, so from now on pushResults drops incoming results until another
        // NearbyScreen runs onCreate.
        current = null;
        getLifecycle().removeObserver(this);
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public Template onGetTemplate() {
        // Three states: loading with no list, an empty list with a no-results message, or one
        // clickable row per result showing its name and description.
        PlaceListNavigationTemplate.Builder templateBuilder = new PlaceListNavigationTemplate.Builder();
        templateBuilder.setTitle(this.category.getName());
        templateBuilder.setHeaderAction(Action.BACK);
        if (this.loading) {
            templateBuilder.setLoading(true);
        } else {
            ItemList.Builder itemListBuilder = new ItemList.Builder();
            if (this.searchItems.isEmpty()) {
                itemListBuilder.setNoItemsMessage("Không có kết quả");
            } else {
                Iterator<CarSearchItem> it = this.searchItems.iterator();
                while (it.hasNext()) {
                    final CarSearchItem carSearchItem = it.next();
                    Row.Builder rowBuilder = new Row.Builder();
                    rowBuilder.c(true);
                    rowBuilder.setTitle(carSearchItem.getName());
                    rowBuilder.addText(carSearchItem.getDescription());
                    rowBuilder.setOnClickListener(() -> selectItem(carSearchItem, this));
                    itemListBuilder.addItem(rowBuilder.build());
                }
            }
            templateBuilder.setItemList(itemListBuilder.build());
        }
        PlaceListNavigationTemplate placeListNavigationTemplate = templateBuilder.build();
        return placeListNavigationTemplate;
    }

    public static final NearbyScreen getCurrent() {
        return current;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final NearbyScreen getCurrent() {
            return NearbyScreen.getCurrent();
        }

        /**
         * Ignored when no NearbyScreen is current.
         */
        public final void pushResults(List<CarSearchItem> result) {
            NearbyScreen current = getCurrent();
            if (current != null) {
                current.setSearchItems(result);
            }
        }
    }
}

/*
 * Runs the Android Auto session. It owns the SurfaceRenderer and MainCarScreen, and most public
 * methods pass map commands straight to the renderer. It reports session state, destination,
 * camera, progress and tracking to CarEventBridge. The constructor registers the session as its
 * own lifecycle observer, so onCreate runs the setup: it publishes the static instance, starts
 * fused location updates, binds the NavigationManager callback and hands itself to the shared
 * navigation service. Route preview, navigation and replay all move through the state field.
 * onDestroy undoes that setup and detaches the static instance.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.util.Size;

import androidx.car.app.CarToast;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.Session;
import androidx.car.app.model.CarIcon;
import androidx.car.app.navigation.NavigationManager;
import androidx.car.app.navigation.NavigationManagerCallback;
import androidx.car.app.navigation.model.Trip;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import bridge.CarEventBridge;

import ci.b0_2;
import ci.c0_2;
import ci.e_2;
import ci.f_2;
import ci.w;
import ci.y_2;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.mapbox.geojson.Point;

import dh.k_2;

import geo.GeoUtils;

import helpers.CarTripHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.NotImplementedError;
import kotlin.collections.CollectionsKt;

import navigation.NavigationServiceProvider;
import navigation.RouteProgressSerializer;

import org.json.JSONObject;

import po.j_2;
import po.m_2;

import replay.ReplayTripSession;

import unnamed.f3_2;

import vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain.CarUpComingAlert;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto.presentation.screens.MainCarScreen;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto.presentation.screens.RoutePreviewScreen;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto.presentation.screens.SearchScreen;
import vn.dorletro.dorletro_live_navigation_plugin.domain.LatLng;
import vn.dorletro.dorletro_live_navigation_plugin.domain.DORLETROCameraPosition;
import vn.dorletro.dorletro_live_navigation_plugin.domain.symbol.AASymbolOptions;

import xe.e2_2;
import xe.f2_2;
import xe.n2_2;
import xe.o2_2;
import xe.p2_2;
import xe.v2_2;

/**
 * One object receives lifecycle events, car navigation callbacks and the callbacks registered in
 * onCreate. All of them read and write the same public fields below.
 */
public final class MainCarSession extends Session implements DefaultLifecycleObserver, NavigationManagerCallback, f_2, y_2, w, fh.b_2, c0_2 {
    public k_2 navigationService;
    public NavigationManager navigationManager;
    public ReplayTripSession tripSession;
    public FusedLocationProviderClient carLocationClient;
    /**
     * Created once and reused, so stopLocationUpdates removes exactly the callback instance that
     * startLocationUpdates registered.
     */
    public final LocationCallback locationCallback;

    /**
     * Decides whether delayed tracking sends go out. It is set by h() and reset to false when
     * navigation starts or ends.
     */
    public boolean isTracking;
    /**
     * Set from the last route point in startNavigation and cleared in endNavigation.
     * sendLocationUpdate sends nothing while it is null.
     */
    public LatLng destination;
    /**
     * Latest raw fix as latitude and longitude, written by updateRawLocation. It stays null until
     * the first fix arrives.
     */
    public LatLng currentPosition;
    public final SurfaceRenderer renderer;
    public final MainCarScreen mainScreen;
    public final ScreenManager screenManager;
    public final RouteProgressSerializer progressSerializer;
    /**
     * Change this only through setSessionState, so the bridge hears every transition.
     */
    public SessionState state;

    // Used to post delayed tracking updates
    public final Handler handler;

    public Bitmap lastIcon;
    public final HashMap<String, List<List<dn.f_2>>> symbolGroups;

    /**
     * The observer registration comes first because without it the onCreate, onResume and
     * onDestroy overrides never run. The renderer and main screen are built once per session and
     * shared by every later call.
     */
    public MainCarSession() {
        getLifecycle().addObserver(this);
        renderer = new SurfaceRenderer(getCarContext(), getLifecycle());
        mainScreen = new MainCarScreen(getCarContext(), renderer);
        Object carService = getCarContext().getCarService(ScreenManager.class);
        screenManager = (ScreenManager) carService;
        progressSerializer = new RouteProgressSerializer();
        // location callback from the car context
        locationCallback = new CarLocationCallback();
        state = SessionState.Initial;
        handler = new Handler();
        symbolGroups = new HashMap<>();
    }

    /**
     * attachSession writes this field: the session itself in onCreate and onResume, and null in
     * onDestroy.
     */
    public static MainCarSession instance;

    public static final Companion companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final boolean isSessionActive() {
            return getSession() != null;
        }

        public final MainCarSession getSession() {
            return instance;
        }

        /**
         * Stores the given session and tells the bridge which way the link went: a non-null
         * session fires onCarConnected and null fires onCarDisconnected. Because onResume attaches
         * again, the bridge can see onCarConnected several times in one session. With no bridge
         * instance only the field changes.
         */
        public final void attachSession(MainCarSession mainCarSession) {
            instance = mainCarSession;
            if (isSessionActive()) {
                CarEventBridge controller = CarEventBridge.Companion.getInstance();
                if (controller != null) {
                    controller.onCarConnected();
                    return;
                }
                return;
            }
            CarEventBridge controller = CarEventBridge.Companion.getInstance();
            if (controller != null) {
                controller.onCarDisconnected();
                return;
            }
            return;
        }
    }

    /**
     * setMinZoom, setMaxZoom and setTilt store nothing here. Each hands its value to a renderer
     * method with another name: setSymbolLayer, setRouteLayer and setUserLocationIcon.
     */
    public final void setMinZoom(Integer minZoom) {
        renderer.setSymbolLayer(minZoom);
    }

    public final void setMaxZoom(Integer maxZoom) {
        renderer.setRouteLayer(maxZoom);
    }

    public final void setTilt(Integer tilt) {
        renderer.setUserLocationIcon(tilt);
    }

    public final List<Integer> addSymbols(List<AASymbolOptions> options) {
        return renderer.addSymbols(options);
    }

    public final void setLastIcon(Bitmap icon) {
        lastIcon = icon;
    }

    public final void refresh() {
    }

    // Android Auto surface renderer methods
    public final void moveCamera(LatLng center, double zoom, double bearing) {
        CarEventBridge controller = CarEventBridge.Companion.getInstance();
        if (controller != null) {
            controller.sendCameraPosition(new DORLETROCameraPosition(center, zoom, bearing, 0.0d, null, 24, null));
        }
    }

    /**
     * Calls the renderer's removeSymbol, whereas removeSymbol below calls clearSymbol, so the two
     * methods reach different renderer calls.
     */
    public final void removeMarker(String id) {
        renderer.removeSymbol(id);
    }

    public final void removeLine(String lineId) {
        renderer.removeRouteLine(lineId);
    }

    public final void clearOverlay() {
        mainScreen.getOverlay().clear();
    }

    public final void setMapStyle(String mapStyleUrl) {
        renderer.setMapStyle(mapStyleUrl);
    }

    public final String addSymbolWithColor(String id, String icon, dn.f_2 position, Bitmap arrowImage, String color) {
        return renderer.addSymbolWithColor(id, icon, position, arrowImage, color);
    }

    public final String addMarker(String id, Bitmap icon, dn.f_2 position, Bitmap arrowImage) {
        return renderer.addMarker(id, icon, position, arrowImage);
    }

    public final String addImage(Bitmap image, dn.f_2 position, Size imageSize) {
        return renderer.addImage(image, position, imageSize);
    }

    /**
     * Only calls the renderer's moveCamera with the points, bearing, tilt, padding and duration
     * given.
     */
    public final void showRouteOverlay(List<LatLng> points, Double bearing, Double tilt, Double padding, long duration) {
        renderer.moveCamera(points, bearing, tilt, padding, duration);
    }

    // Android Auto Map View methods
    public final void updateRawLocation(Location rawLocation) {
        currentPosition = new LatLng(rawLocation.getLatitude(), rawLocation.getLongitude());
    }

    /**
     * Only reports the flag to the bridge. The local isTracking field, which gates
     * sendLocationUpdate, is changed by h(), startNavigation and endNavigation, not here.
     */
    public final void setCameraTracking(boolean isTracking) {
        CarEventBridge controller = CarEventBridge.Companion.getInstance();
        if (controller != null) {
            controller.sendCameraTracking(isTracking);
        }
    }

    // <editor-fold desc="Navigation">

    public final void removeSymbol(String symbolId) {
        renderer.clearSymbol(symbolId);
    }

    public final List<Integer> queryRenderedSymbols(List<Integer> ids) {
        return renderer.queryRenderedSymbols(ids);
    }

    /**
     * Takes one of two paths. Outside RoutePreview it switches state and shows a new preview with
     * a selection listener. Already in RoutePreview it only swaps the route on the existing
     * preview screen, so the earlier listener stays in place. Either way the navigate option
     * follows shouldNavigate, with null counting as false.
     */
    public final void showRoutePreview(n2_2 route, Boolean shouldNavigate) {
        if (state != SessionState.RoutePreview) {
            // Show the preview screen
            setSessionState(SessionState.RoutePreview);
            mainScreen.showRoutePreview(route, new MainCarScreen.OnRouteSelectedListener() {
                @Override
                public void onRouteSelected(n2_2 routes, Integer routeIndex) {
                    renderer.getAndroidAutoMapView().clearRoute();
                    setSessionState(SessionState.Initial);
                    if (routes == null || routeIndex == null) {
                        return;
                    }
                    startNavigation(routes, routeIndex);
                }
            });
        } else {
            // The preview screen is already in the screen manager
            RoutePreviewScreen previewScreen = RoutePreviewScreen.companion.getInstance();
            if (previewScreen != null) {
                previewScreen.setRoute(route);
            }
        }
        // Check if we want to start navigation
        RoutePreviewScreen currentPreviewScreen = RoutePreviewScreen.companion.getInstance();
        if (currentPreviewScreen != null) {
            currentPreviewScreen.setNavigateEnabled(Boolean.TRUE.equals(shouldNavigate));
        }
    }

    /**
     * Sends the enum name, for example "RoutePreview", so renaming a constant changes what the
     * bridge receives.
     */
    public final void setSessionState(SessionState value) {
        state = value;
        // send the new state to the bridge
        CarEventBridge controller = CarEventBridge.Companion.getInstance();
        if (controller != null) {
            controller.sendSessionState(state.name());
        }
    }

    // </editor-fold>

    @SuppressLint({"MissingPermission"})
    public final void startNavigation(n2_2 routesResponse, int routeIndex) {
        List<o2_2> routes = routesResponse.z();
        o2_2 selectedRoute = CollectionsKt.getOrNull(routes, routeIndex);
        if (selectedRoute != null) {
            List<p2_2> points = routesResponse.E();
            if (points != null) {
                p2_2 lastPoint = CollectionsKt.lastOrNull(points);
                if (lastPoint != null) {
                    Point point = lastPoint.k();
                    if (point != null) {
                        LatLng destinationLatLng = new LatLng(point.latitude(), point.longitude());
                        destination = destinationLatLng;
                        CarEventBridge controller = CarEventBridge.Companion.getInstance();
                        if (controller != null) {
                            controller.sendDestination(destinationLatLng);
                        }
                    }
                }
            }
            // Start the navigation
            ArrayList<o2_2> selectedRoutes = new ArrayList<>();
            selectedRoutes.add(selectedRoute);
            k_2.u0(navigationService, selectedRoutes, 0, 2, null);
            k_2.z0(navigationService, false, 1, null);

            // clear the map view in android auto
            mainScreen.getOverlay().clear();
            renderer.getAndroidAutoMapView().drawRoutes(routes, routeIndex, false);
            renderer.adjustZoom(true);
            // The state is set last, so e() ignores any progress delivered before the route has
            // been handed over and drawn.
            isTracking = false;
            setSessionState(SessionState.Navigation);
        }
    }

    /**
     * Tears down in a fixed order: trip session and car navigation first, then the screen, route
     * drawing and overlay, then the local fields, and last the state and the bridge, which is sent
     * a null destination. onStopNavigation, handleNavigateIntent and k() all use this.
     */
    public final void endNavigation() {
        stopTripSession();
        navigationService.A0();
        mainScreen.resetNavigation();
        renderer.getAndroidAutoMapView().clearRoute();
        destination = null;
        // Clear the route overlay
        mainScreen.getOverlay().clear();
        isTracking = false;
        renderer.getAndroidAutoMapView().updateRouteProgress(null);
        setSessionState(SessionState.Initial);
        CarEventBridge controller = CarEventBridge.Companion.getInstance();
        if (controller != null) {
            controller.sendDestination(null);
        }
    }

    public final void showToast(String message) {
        // Duration 1 is CarToast.LENGTH_LONG.
        CarToast.makeText(getCarContext(), message, 1).show();
    }

    public final void startLocationUpdates() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED, so either fine or coarse permission
        // is enough. With neither, no updates are requested and CarLocationCallback never fires.
        // carLocationClient must already exist; onCreate sets it just before calling this, and
        // updates are asked for every 5000 ms.
        if (ContextCompat.checkSelfPermission(getCarContext(), "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(getCarContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            carLocationClient.requestLocationUpdates(LocationRequest.create().setInterval(5000L), locationCallback, null);
        }
    }

    public final void stopLocationUpdates() {
        // Needs carLocationClient from onCreate, and removes the same callback instance that
        // startLocationUpdates passed.
        carLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Handle the navigate intent by performing a search of the given location.
     */
    public final void handleNavigateIntent(Intent intent) {
        // Intents with any other action are ignored.
        if ("androidx.car.app.action.NAVIGATE".equals(intent.getAction())) {
            String dataString = intent.getDataString();
            if (dataString == null) {
                return;
            }
            String query = Uri.parse("http://" + dataString).getQueryParameter("q");
            if (query != null) {
                // Open a search screen with the query
                endNavigation();
                ScreenManager screenManager = this.screenManager;
                screenManager.push(new SearchScreen(getCarContext(), query, null, 4, null));
            }
        }
    }

    public final void showUpcomingAlerts(List<CarUpComingAlert> alerts) {
        renderer.showUpcomingAlerts(alerts);
    }

    /**
     * Works whether or not a replay session exists. navigationEnded is always sent, and a present
     * replay is stopped and its navigation given X(). The reference is then dropped, so the next
     * onAutoDriveEnabled starts from null. Finally the progress source gets a new po.k_2 through
     * F, the same call onAutoDriveEnabled uses for its replay observer.
     */
    public final void stopTripSession() {
        navigationManager.navigationEnded();
        if (tripSession != null) {
            tripSession.stop();
        }
        if (tripSession != null) {
            k_2 navigation = tripSession.getNavigation();
            if (navigation != null) {
                navigation.X();
            }
        }
        this.tripSession = null;
        j_2 progressSource = renderer.getAndroidAutoMapView().getProgressSource();
        if (progressSource != null) {
            progressSource.F(new po.k_2());
        }
    }

    /**
     * Handle the location update for AA
     */
    @Override
    public void c(e_2 locationMatcherResult) {
        matchLocation(locationMatcherResult.a(), locationMatcherResult.b());
    }

    public final void matchLocation(Location enhancedLocation, List<? extends Location> keyPoints) {
        if (currentPosition != null) {
            LatLng origin = currentPosition;

            GeoUtils.distanceBetween(origin, new LatLng(enhancedLocation.getLatitude(), enhancedLocation.getLongitude()));
        }
    }

    @Override
    public void f(jg.a_2 routeLegProgress) {
    }

    @Override
    public void e(jg.b_2 routeProgress) {
        if (state == SessionState.Navigation) {
            updateNavigationTrip(routeProgress);
            renderer.getAndroidAutoMapView().updateRouteProgress(routeProgress);
            JSONObject serializedRouteProgress = progressSerializer.toJson(routeProgress, true);
            if (serializedRouteProgress != null) {
                CarEventBridge controller = CarEventBridge.Companion.getInstance();
                if (controller != null) {
                    controller.sendRouteProgress(serializedRouteProgress);
                }
            }
        }
    }

    @Override
    public void n(b0_2 tripSessionState) {
        switch (tripSessionState) {
            case STARTED:
                navigationManager.navigationStarted();
                break;
            case STOPPED:
                navigationManager.navigationEnded();
                break;
            default:
                break;
        }
    }

    @Override
    public void k(jg.b_2 routeProgress) {
        if (routeProgress.c() != null && routeProgress.c().a().e() >= routeProgress.c().e().A().size() - 2) {
            endNavigation();
        }
    }

    @Override
    public void l(jg.b_2 routeProgress) {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public void m(Location rawLocation) {
        updateRawLocation(rawLocation);
    }

    @Override
    public void h(boolean tracking) {
        String.valueOf(tracking);
        if (tracking != isTracking) {
            isTracking = tracking;
        }
        if (isTracking) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> sendLocationUpdate(), 5000L);
        }
    }

    /**
     * Updates the trip shown by Android Auto from the route progress
     */
    public final void updateNavigationTrip(jg.b_2 routeProgress) {
        jg.a_2 currentLegProgress = routeProgress.c();
        jg.d_2 currentStepProgress = currentLegProgress != null ? currentLegProgress.a() : null;
        v2_2 currentStep = currentStepProgress != null ? currentStepProgress.d() : null;
        List<e2_2> bannerInstructions;
        e2_2 nextBanner;
        f2_2 nextManeuver;
        if (currentStep != null && (bannerInstructions = currentStep.f()) != null && (nextBanner = CollectionsKt.firstOrNull(bannerInstructions)) != null) {
            nextManeuver = nextBanner.j();
        } else {
            nextManeuver = null;
        }
        routeProgress.f();
        routeProgress.h();
        long totalSec = System.currentTimeMillis() / 1000;
        Bitmap maneuverIconBitmap = nextManeuver != null ? CarTripHelper.getManeuverIcon(nextManeuver) : null;
        Double nextManeuverDistance = currentStepProgress != null ? Double.valueOf(currentStepProgress.a()) : null;
        String maneuverName = nextManeuver != null ? nextManeuver.m() : null;
        // Make sure that the maneuver icon bitmap, distance, and name are not null
        if (maneuverIconBitmap == null || nextManeuverDistance == null || maneuverName == null) {
            return;
        }
        if (lastIcon != null) {
            new CarIcon.Builder(IconCompat.createWithBitmap(lastIcon)).build();
        }
        // Build the trip data
        Trip trip = CarTripHelper.buildTrip(routeProgress);
        // A null Trip skips the update. Exceptions from updateTrip are caught here, so they do not
        // reach e(), which calls this method.
        if (trip != null)
            try {
                // Update the trip data
                navigationManager.updateTrip(trip);
            } catch (Exception e) {
                if (e.getMessage() == null) {
                    String exceptionMessage = e.toString();
                }
            }
    }

    /**
     * Sends the tracking state with the current position and destination
     */
    private void sendLocationUpdate() {
        // Runs from the handler 5 s after h() and checks everything again at that moment, since
        // state, tracking or positions may have changed in between. It sends only in Navigation
        // with tracking on and both positions known.
        if (isTracking && state == SessionState.Navigation) {
            if (currentPosition != null && destination != null) {
                CarEventBridge controller = CarEventBridge.Companion.getInstance();
                if (controller != null) {
                    LatLng position = currentPosition;
                    LatLng target = destination;
                    controller.sendTrackingLocation(isTracking, position, target);
                }
            }
        }
    }

    // <editor-fold desc="Session lifecycle methods">
    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        // Attaching first means the bridge hears onCarConnected before location updates or
        // navigation setup begin.
        companion.attachSession(this);

        // Must come before startLocationUpdates, which uses carLocationClient without a null
        // check.
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(getCarContext().getApplicationContext());
        carLocationClient = client;

        // request location updates
        startLocationUpdates();

        // Initialize the navigation manager and register the navigation callback
        NavigationManager manager = getCarContext().getCarService(NavigationManager.class);
        this.navigationManager = manager;
        // The car host's stop-navigation and auto-drive requests now reach onStopNavigation and
        // onAutoDriveEnabled below.
        manager.setNavigationManagerCallback(this);

        k_2 navigationService = NavigationServiceProvider.Companion.getNavigation();
        // Stored before the five calls below. startNavigation, endNavigation, onAutoDriveEnabled
        // and onDestroy all use this field, so they depend on onCreate having run.
        this.navigationService = navigationService;

        navigationService.b0(this);
        navigationService.e0(this);
        navigationService.d0(this);
        navigationService.a0(this);
        navigationService.h0(this);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        // Attaching again sends onCarConnected to the bridge on every resume.
        companion.attachSession(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Undoes onCreate's setup. Location updates and any replay stop first, then the navigation
        // service. The static instance is then detached, which sends onCarDisconnected, and the
        // car app is finished before the superclass call.
        stopLocationUpdates();
        stopTripSession();
        navigationService.A0();
        navigationService.X();
        companion.attachSession(null);
        getCarContext().finishCarApp();
        DefaultLifecycleObserver.super.onDestroy(owner);
    }
    // </editor-fold>

    // <editor-fold desc="Auto specific methods">
    @Override
    public void onCarConfigurationChanged(Configuration newConfiguration) {
        super.onCarConfigurationChanged(newConfiguration);
        bn.e_2 mapStyle;
        // Dark mode picks po.n_2 and light mode m_2, and the choice goes to the renderer on every
        // configuration change.
        if (getCarContext().isDarkMode()) {
            mapStyle = new po.n_2();
        } else {
            mapStyle = new m_2();
        }
        renderer.setCarMapStyle(mapStyle);
    }

    @Override
    public Screen onCreateScreen(Intent intent) {
        // The main screen is pushed first so that a search screen from the intent lands above it.
        // getTop then returns the search screen when the intent had a query, and the main screen
        // otherwise.
        screenManager.push(this.mainScreen);
        handleNavigateIntent(intent);
        return screenManager.getTop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that arrive while the session runs take the same path, so a navigate intent with
        // a query ends any current navigation.
        handleNavigateIntent(intent);
    }

    @Override
    public void onStopNavigation() {
        NavigationManagerCallback.super.onStopNavigation();
        // Runs the full endNavigation teardown, which also sends navigationEnded through
        // stopTripSession.
        endNavigation();
    }

    @Override
    public void onAutoDriveEnabled() {
        NavigationManagerCallback.super.onAutoDriveEnabled();
        // Any older replay is stopped first so it never runs beside the new one. Outside
        // Navigation nothing more happens.
        stopTripSession();

        if (state == SessionState.Navigation) {
            navigationService.A0();

            // Start a new trip session
            ReplayTripSession newTripSession = new ReplayTripSession(getCarContext());
            this.tripSession = newTripSession;

            // The replay gets the first element of navigationService.Q(), or null when that list
            // is empty.
            newTripSession.setRoute(CollectionsKt.firstOrNull(navigationService.Q()));
            // One f3_2 instance is shared: the map view's progress source gets it through F, and
            // the replay navigation gets it through b0.
            f3_2 replayObserver = new f3_2();
            j_2 progressSource = renderer.getAndroidAutoMapView().getProgressSource();
            if (progressSource != null) {
                progressSource.F(replayObserver);
            }

            if (tripSession != null) {
                k_2 navigation = tripSession.getNavigation();
                if (navigation != null) {
                    navigation.b0(replayObserver);
                }
            }
            if (tripSession != null) {
                k_2 navigation = tripSession.getNavigation();
                if (navigation != null) {
                    navigation.e0(this);
                }
            }
            if (tripSession != null) {
                k_2 navigation = tripSession.getNavigation();
                if (navigation != null) {
                    navigation.a0(this);
                }
            }
            if (tripSession != null) {
                k_2 navigation = tripSession.getNavigation();
                if (navigation != null) {
                    // Uses the same threshold as k(), but only stops the replay and leaves state
                    // and route as they are. k() itself, registered just above, runs the full
                    // endNavigation.
                    navigation.a0(new fh.b_2() {
                        @Override
                        public void f(jg.a_2 routeLegProgress) {
                            throw new NotImplementedError("An operation is not implemented: Not yet implemented");
                        }

                        @Override
                        public void k(jg.b_2 routeProgress) {
                            if (routeProgress.c() != null && routeProgress.c().a().e() >= routeProgress.c().e().A().size() - 2) {
                                stopTripSession();
                            }
                        }

                        @Override
                        public void l(jg.b_2 routeProgress) {
                            throw new NotImplementedError("An operation is not implemented: Not yet implemented");
                        }
                    });
                }
            }
            // The car is told that navigation started before the replay begins producing progress.
            navigationManager.navigationStarted();
            if (tripSession != null) {
                tripSession.start();
            }
        }
    }
    // </editor-fold>

    public enum AuthState {
        /**
         * Codes come from the constructor argument, not the ordinal, though here they match: 0, 1
         * and 2.
         */
        Initial(0),
        Authenticated(1),
        Unauthenticated(2);

        AuthState(int code) {
            this.code = code;
        }

        public final int code;

        public final int getCode() {
            return code;
        }
    }

    public enum SessionState {
        /**
         * showRoutePreview sets RoutePreview and startNavigation sets Navigation. endNavigation,
         * or a choice made on the preview, returns to Initial.
         */
        Initial,
        RoutePreview,
        Navigation
    }
}

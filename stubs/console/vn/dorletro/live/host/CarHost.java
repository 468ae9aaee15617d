// The console's Android Auto head unit (part of the host console, not a test): connects to the
// app's CarAppService the way the Android Auto host does (creates the session, configures its
// CarContext with a host binder, drives the session's lifecycle, pushes the first screen), then
// plays the host's side through the Car App library's own host interfaces (IAppHost,
// INavigationHost, ISurfaceCallback): it gives the car map a surface, reads the template on top,
// presses actions and rows, and records what the app sends to the host (alerts, trips, toasts).
// app-testing's FakeHost drops all of these, so the host binder here records them itself.
package vn.dorletro.live.host;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.net.Uri;
import android.os.IBinder;
import android.view.Surface;
import androidx.car.app.CarContext;
import androidx.car.app.HandshakeInfo;
import androidx.car.app.HostInfo;
import androidx.car.app.IAppHost;
import androidx.car.app.ICarHost;
import androidx.car.app.IOnDoneCallback;
import androidx.car.app.ISurfaceCallback;
import androidx.car.app.OnDoneCallback;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.Session;
import androidx.car.app.SurfaceContainer;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.Alert;
import androidx.car.app.model.CarText;
import androidx.car.app.model.GridItem;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Row;
import androidx.car.app.model.SearchTemplate;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.INavigationHost;
import androidx.car.app.navigation.NavigationManager;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.PanModeDelegate;
import androidx.car.app.navigation.model.RoutingInfo;
import androidx.car.app.navigation.model.TravelEstimate;
import androidx.car.app.navigation.model.Trip;
import androidx.car.app.serialization.Bundleable;
import androidx.car.app.versioning.CarAppApiLevels;
import androidx.lifecycle.Lifecycle;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.DORLETROLiveAndroidAutoService;

public final class CarHost {
    private static final String HOST_PACKAGE = "com.google.android.projection.gearhead";
    private static final int HOST_UID = 10777;

    private Session session;
    private ISurfaceCallback surfaceCallback;
    private SurfaceContainer surface;
    /** Alerts on screen, by id. */
    public final Map<Integer, Alert> alerts = new LinkedHashMap<>();
    public final List<Trip> trips = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    public int navigationStarted;
    public int navigationEnded;

    public Session session() {
        return session;
    }

    /** Runs one `car ...` console line (without the word "car"); returns what it prints. */
    public String execute(String args) throws Exception {
        String[] p = args.trim().split("\\s+", 2);
        String rest = p.length > 1 ? p[1] : "";
        String out;
        switch (p[0]) {
            case "connect": out = connect(rest.isEmpty() ? null : rest); break;
            case "disconnect": out = disconnect(); break;
            case "template": out = describe(top()); break;
            case "press": out = press(rest); break;
            case "select": out = select(Integer.parseInt(rest)); break;
            case "search": out = search(rest, false); break;
            case "submit": out = search(rest, true); break;
            case "surface": out = surface(rest); break;
            case "visible": out = visible(rest); break;
            case "scroll": out = scroll(rest); break;
            case "intent": out = intent(rest); break;
            case "dark": out = dark(rest.equals("on")); break;
            case "stop": out = stopNavigation(); break;
            case "autodrive": out = autoDrive(rest.equals("on")); break;
            case "overlay": out = describeOverlay(); break;
            case "alerts": out = alerts.isEmpty() ? "no alert" : describeAlerts(); break;
            case "alert": out = pressAlert(rest); break;
            case "trips": out = "navigation started " + navigationStarted + ", ended " + navigationEnded + ", trips " + describeTrips(); break;
            case "toasts": out = toasts.toString(); break;
            case "map": out = describeMap(rest); break;
            default: out = "unknown car command: " + p[0];
        }
        ShadowLooper.idleMainLooper();
        return out;
    }

    // ---- connection and lifecycle, as the host's binder does it ----

    String connect(String launchData) throws Exception {
        if (session != null) return "already connected";
        Application app = RuntimeEnvironment.getApplication();
        DORLETROLiveAndroidAutoService service = Robolectric.setupService(DORLETROLiveAndroidAutoService.class);
        // The head unit's host app is installed as a signed template renderer (the permission
        // Android Auto-style hosts hold); the app's own validator decides whether it may bind.
        PackageInfo host = new PackageInfo();
        host.packageName = HOST_PACKAGE;
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = HOST_PACKAGE;
        host.applicationInfo.uid = HOST_UID;
        host.signatures = new Signature[] {new Signature(new byte[] {0x30, 0x01, 0x02})};
        host.signingInfo = new android.content.pm.SigningInfo();
        ((org.robolectric.shadows.ShadowSigningInfo) org.robolectric.shadow.api.Shadow.extract(host.signingInfo)).setSignatures(host.signatures);
        host.requestedPermissions = new String[] {"android.car.permission.TEMPLATE_RENDERER"};
        host.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(host);
        if (!service.createHostValidator().isValidHost(new HostInfo(HOST_PACKAGE, HOST_UID))) {
            return "host " + HOST_PACKAGE + " refused by the app's host validator";
        }
        @SuppressWarnings("deprecation")
        Session created = service.onCreateSession();
        session = created;
        Method configure = Session.class.getDeclaredMethod("configure", Context.class, HandshakeInfo.class,
                HostInfo.class, ICarHost.class, Configuration.class);
        configure.setAccessible(true);
        configure.invoke(session, app, new HandshakeInfo(HOST_PACKAGE, CarAppApiLevels.getLatest()),
                new HostInfo(HOST_PACKAGE, HOST_UID), new Host(), app.getResources().getConfiguration());
        lifecycle(Lifecycle.Event.ON_CREATE);
        Intent intent = new Intent(launchData == null ? Intent.ACTION_MAIN : CarContext.ACTION_NAVIGATE);
        if (launchData != null) intent.setData(Uri.parse(launchData));
        Screen screen = session.onCreateScreen(intent);
        screenManager().push(screen);
        lifecycle(Lifecycle.Event.ON_START);
        lifecycle(Lifecycle.Event.ON_RESUME);
        ShadowLooper.idleMainLooper();
        return "connected: session " + session.getClass().getSimpleName() + ", screen " + screen.getClass().getSimpleName()
                + (surfaceCallback != null ? ", surface callback registered" : ", no surface callback");
    }

    String disconnect() throws Exception {
        if (session == null) return "not connected";
        lifecycle(Lifecycle.Event.ON_PAUSE);
        lifecycle(Lifecycle.Event.ON_STOP);
        lifecycle(Lifecycle.Event.ON_DESTROY);
        session = null;
        surfaceCallback = null;
        return "disconnected";
    }

    private void lifecycle(Lifecycle.Event event) throws Exception {
        Method handle = Session.class.getDeclaredMethod("handleLifecycleEvent", Lifecycle.Event.class);
        handle.setAccessible(true);
        handle.invoke(session, event);
    }

    private CarContext carContext() {
        if (session == null) throw new IllegalStateException("car not connected (car connect)");
        return session.getCarContext();
    }

    private ScreenManager screenManager() {
        return carContext().getCarService(ScreenManager.class);
    }

    public Template top() {
        return screenManager().getTop().onGetTemplate();
    }

    // ---- the map surface ----

    String surface(String args) throws Exception {
        if (surfaceCallback == null) return "the app registered no surface callback";
        String[] wh = args.isEmpty() ? new String[] {"800", "480"} : args.split("\\s+");
        // The surface always has a density of 160 dpi, and without arguments it is 800x480,
        // whatever size a real head unit's screen would be.
        surface = new SurfaceContainer(new Surface(new SurfaceTexture(0)), Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), 160);
        surfaceCallback.onSurfaceAvailable(Bundleable.create(surface), new Done());
        ShadowLooper.idleMainLooper();
        return "surface " + surface.getWidth() + "x" + surface.getHeight() + " given";
    }

    String visible(String args) throws Exception {
        String[] v = args.split("\\s+");
        Rect rect = new Rect(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
        surfaceCallback.onVisibleAreaChanged(rect, new Done());
        ShadowLooper.idleMainLooper();
        return "visible area " + rect.toShortString();
    }

    String scroll(String args) throws Exception {
        String[] d = args.split("\\s+");
        surfaceCallback.onScroll(Float.parseFloat(d[0]), Float.parseFloat(d[1]));
        ShadowLooper.idleMainLooper();
        return "scrolled " + d[0] + " " + d[1];
    }

    // ---- intents, configuration, navigation ----

    String intent(String data) {
        session.onNewIntent(new Intent(CarContext.ACTION_NAVIGATE, Uri.parse(data)));
        return "navigate intent " + data;
    }

    String dark(boolean on) throws Exception {
        Configuration config = new Configuration(carContext().getResources().getConfiguration());
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (on ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        Method changed = Session.class.getDeclaredMethod("onCarConfigurationChangedInternal", Configuration.class);
        changed.setAccessible(true);
        changed.invoke(session, config);
        return "dark mode " + (on ? "on" : "off");
    }

    String stopNavigation() {
        carContext().getCarService(NavigationManager.class).onStopNavigation();
        return "host stopped navigation";
    }

    /** The host's auto-drive (a simulated drive). The Car App library only has a call to turn it on. */
    String autoDrive(boolean on) {
        if (!on) return "the host has no call to turn auto-drive off";
        carContext().getCarService(NavigationManager.class).onAutoDriveEnabled();
        return "host turned auto-drive on";
    }

    // ---- templates: reading and pressing ----

    String press(String title) throws Exception {
        Template template = top();
        for (Object target : clickables(template)) {
            String name = nameOf(target);
            if (title.equals(name)) {
                // As a head unit does: Back goes through the CarContext's dispatcher, PAN turns on
                // the template's pan mode (through its pan-mode listener, if it has one).
                Object pan = call(template, "getPanModeDelegate");
                if ("BACK".equals(name)) carContext().getOnBackPressedDispatcher().onBackPressed();
                else if ("PAN".equals(name) && pan == null) return "pan mode on (" + template.getClass().getSimpleName() + " has no pan-mode listener)";
                else if ("PAN".equals(name)) ((PanModeDelegate) pan).sendPanModeChanged(true, new OnDoneCallback() {});
                else if (target instanceof Action) ((Action) target).getOnClickDelegate().sendClick(new OnDoneCallback() {});
                else if (target instanceof Row) ((Row) target).getOnClickDelegate().sendClick(new OnDoneCallback() {});
                else ((GridItem) target).getOnClickDelegate().sendClick(new OnDoneCallback() {});
                ShadowLooper.idleMainLooper();
                return "pressed " + title;
            }
        }
        return "nothing titled " + title + " on " + top().getClass().getSimpleName();
    }

    String select(int index) {
        ItemList list = itemList(top());
        if (list == null || list.getOnSelectedDelegate() == null) return "no selectable list";
        list.getOnSelectedDelegate().sendSelected(index, new OnDoneCallback() {});
        ShadowLooper.idleMainLooper();
        return "selected " + index;
    }

    String search(String text, boolean submit) {
        Template t = top();
        if (!(t instanceof SearchTemplate)) return "no search template on top";
        if (submit) ((SearchTemplate) t).getSearchCallbackDelegate().sendSearchSubmitted(text, new OnDoneCallback() {});
        else ((SearchTemplate) t).getSearchCallbackDelegate().sendSearchTextChanged(text, new OnDoneCallback() {});
        ShadowLooper.idleMainLooper();
        return (submit ? "submitted " : "typed ") + text;
    }

    String pressAlert(String title) {
        for (Alert alert : new ArrayList<>(alerts.values())) {
            for (Action action : alert.getActions()) {
                if (title.equals(text(action.getTitle()))) {
                    action.getOnClickDelegate().sendClick(new OnDoneCallback() {});
                    ShadowLooper.idleMainLooper();
                    return "pressed alert button " + title;
                }
            }
        }
        return "no alert button " + title;
    }

    private static List<Object> clickables(Template t) {
        List<Object> out = new ArrayList<>();
        for (String getter : new String[] {"getHeaderAction", "getNavigateAction"}) {
            Object a = call(t, getter);
            if (a instanceof Action) out.add(a);
        }
        for (String getter : new String[] {"getActionStrip", "getMapActionStrip"}) {
            Object s = call(t, getter);
            if (s instanceof ActionStrip) out.addAll(((ActionStrip) s).getActions());
        }
        ItemList list = itemList(t);
        if (list != null) out.addAll(list.getItems());
        return out;
    }

    private static ItemList itemList(Template t) {
        Object list = call(t, "getItemList");
        if (list == null) list = call(t, "getSingleList");
        return list instanceof ItemList ? (ItemList) list : null;
    }

    private static Object call(Object target, String getter) {
        try {
            return target.getClass().getMethod(getter).invoke(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static String text(CarText t) {
        return t == null ? null : t.toCharSequence().toString();
    }

    private static String nameOf(Object o) {
        if (o instanceof Action) {
            Action a = (Action) o;
            if (a.getTitle() != null) return text(a.getTitle());
            if (a.getType() == Action.TYPE_BACK) return "BACK";
            if (a.getType() == Action.TYPE_PAN) return "PAN";
            if (a.getType() == Action.TYPE_APP_ICON) return "APP_ICON";
            return a.getIcon() != null ? "icon" : "?";
        }
        if (o instanceof Row) return text(((Row) o).getTitle());
        if (o instanceof GridItem) return text(((GridItem) o).getTitle());
        return String.valueOf(o);
    }

    public static String describe(Template t) {
        StringBuilder b = new StringBuilder(t.getClass().getSimpleName());
        Object title = call(t, "getTitle");
        if (title instanceof CarText) b.append(" title=").append(text((CarText) title));
        Object loading = call(t, "isLoading");
        if (Boolean.TRUE.equals(loading)) b.append(" loading");
        Object header = call(t, "getHeaderAction");
        if (header instanceof Action) b.append(" header=").append(nameOf(header));
        Object strip = call(t, "getActionStrip");
        if (strip instanceof ActionStrip) b.append(" actions=").append(names(((ActionStrip) strip).getActions()));
        Object map = call(t, "getMapActionStrip");
        if (map instanceof ActionStrip) b.append(" mapActions=").append(names(((ActionStrip) map).getActions()));
        Object navigate = call(t, "getNavigateAction");
        if (navigate instanceof Action) b.append(" navigate=").append(nameOf(navigate));
        ItemList list = itemList(t);
        if (list != null) {
            List<String> items = new ArrayList<>();
            for (Object item : list.getItems()) {
                String s = nameOf(item);
                if (item instanceof Row && !((Row) item).getTexts().isEmpty()) s += " (" + text(((Row) item).getTexts().get(0)) + ")";
                items.add(s);
            }
            b.append(" items=").append(items);
            if (list.getOnSelectedDelegate() != null) b.append(" selected=").append(list.getSelectedIndex());
        }
        if (t instanceof NavigationTemplate) {
            NavigationTemplate n = (NavigationTemplate) t;
            if (n.getNavigationInfo() instanceof RoutingInfo) {
                RoutingInfo r = (RoutingInfo) n.getNavigationInfo();
                if (r.isLoading()) b.append(" routing=loading");
                else b.append(" routing=").append(text(r.getCurrentStep().getCue())).append(" in ").append(r.getCurrentDistance())
                        .append(r.getNextStep() != null ? " then " + text(r.getNextStep().getCue()) : "");
            }
            if (n.getDestinationTravelEstimate() != null) b.append(" estimate=").append(estimate(n.getDestinationTravelEstimate()));
        }
        return b.toString();
    }

    private static String estimate(TravelEstimate e) {
        return e.getRemainingDistance() + ", " + e.getRemainingTimeSeconds() + " s, arrival " + e.getArrivalTimeAtDestination().getTimeSinceEpochMillis();
    }

    private static List<String> names(List<Action> actions) {
        List<String> out = new ArrayList<>();
        for (Action a : actions) out.add(nameOf(a));
        return out;
    }

    private String describeAlerts() {
        List<String> out = new ArrayList<>();
        for (Alert a : alerts.values()) {
            out.add("#" + a.getId() + " " + text(a.getTitle()) + (a.getSubtitle() != null ? " / " + text(a.getSubtitle()) : "")
                    + " " + a.getDurationMillis() + " ms buttons=" + names(a.getActions()));
        }
        return String.join("; ", out);
    }

    private String describeTrips() {
        if (trips.isEmpty()) return "[]";
        Trip t = trips.get(trips.size() - 1);
        return trips.size() + " (last: destination " + (t.getDestinations().isEmpty() ? "-" : text(t.getDestinations().get(0).getName()))
                + ", step " + (t.getSteps().isEmpty() ? "-" : text(t.getSteps().get(0).getCue()))
                + ", remaining " + (t.getDestinationTravelEstimates().isEmpty() ? "-" : estimate(t.getDestinationTravelEstimates().get(0))) + ")";
    }

    /**
     * The car map stand-in's state: camera, style, layers (or one layer's properties with
     * `map layer <id>`), sources, annotations and the location puck.
     */
    String describeMap(String what) {
        app.carmap.CarMapSurfaceCallback callback = mapCallback();
        if (callback.getCarMapSurface() == null) return "no map (no surface yet)";
        com.mapbox.maps.MapSurface surface = callback.getCarMapSurface().getMapSurface();
        com.mapbox.maps.MapboxMap map = surface.getMapboxMap();
        com.mapbox.maps.Style style = map.getStyle();
        if (what.startsWith("layer ")) {
            return style == null ? "no style" : String.valueOf(style.getStyleLayerProperties(what.substring(6)).getValue());
        }
        StringBuilder b = new StringBuilder();
        com.mapbox.maps.CameraState c = map.getCameraState();
        b.append(String.format(java.util.Locale.ROOT, "camera center=%.6f,%.6f zoom=%.2f bearing=%.1f pitch=%.1f padding=%s",
                c.getCenter().latitude(), c.getCenter().longitude(), c.getZoom(), c.getBearing(), c.getPitch(), c.getPadding()));
        if (style != null) {
            b.append("\nstyle ").append(style.getStyleURI());
            List<String> layers = new ArrayList<>();
            for (com.mapbox.maps.StyleObjectInfo i : style.getStyleLayers()) layers.add(i.getId() + ":" + i.getType());
            b.append("\nlayers ").append(layers);
            List<String> sources = new ArrayList<>();
            for (com.mapbox.maps.StyleObjectInfo i : style.getStyleSources()) sources.add(i.getId());
            b.append("\nsources ").append(sources);
        }
        List<String> annotations = new ArrayList<>();
        for (Object m : com.mapbox.maps.plugin.annotation.AnnotationPluginKt.getAnnotations(surface).getManagers()) {
            if (m instanceof com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager) {
                for (com.mapbox.maps.plugin.annotation.generated.PointAnnotation a
                        : ((com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager) m).getAnnotations()) {
                    annotations.add("point " + a.getId() + " " + a.getIconImage() + " @" + a.getGeometry().latitude() + "," + a.getGeometry().longitude());
                }
            } else if (m instanceof com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager) {
                for (com.mapbox.maps.plugin.annotation.generated.PolylineAnnotation a
                        : ((com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager) m).getAnnotations()) {
                    annotations.add("line " + a.getId() + " " + a.getLineColor() + " " + a.getGeometry().coordinates().size() + " points");
                }
            }
        }
        b.append("\nannotations ").append(annotations);
        com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin puck =
                com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils.getLocationComponent(surface);
        b.append("\npuck enabled=").append(puck.getEnabled()).append(" at ").append(puck.getPuckPosition())
                .append(" bearing=").append(puck.getPuckBearing()).append(" ").append(puck.getSettings().getLocationPuck());
        return b.toString();
    }

    /** `car overlay`: the visible texts of the overlay panel drawn over the car map. */
    String describeOverlay() {
        android.view.View panel = mapCallback().getOverlayLayer().getOverlayView();
        return panel == null ? "no overlay panel (no surface yet)" : "overlay: " + HostScreen.texts(panel);
    }

    private static app.carmap.CarMapSurfaceCallback mapCallback() {
        return vn.dorletro.dorletro_live_navigation_plugin.android_auto2
                .DORLETROLiveAndroidAutoSession.Companion.getInstance().getSurfaceRenderer().getScalePrefs();
    }

    // ---- the host binder ----

    private static final class Done extends IOnDoneCallback.Stub {
        @Override public void onSuccess(Bundleable response) {}
        @Override public void onFailure(Bundleable response) {}
    }

    private final class Host extends ICarHost.Stub {
        private final AppHost app = new AppHost();
        private final NavigationHost navigation = new NavigationHost();
        /** A head unit that lists up to 6 items (routes, rows) at a time. */
        private final androidx.car.app.constraints.IConstraintHost.Stub constraints =
                new androidx.car.app.constraints.IConstraintHost.Stub() {
                    // Every content type gets the same limit of 6 here, whereas a real host
                    // reports a limit of its own for each content type.
                    @Override public int getContentLimit(int type) { return 6; }
                    // App-driven refresh is always reported as off here; a real host reports
                    // whether it allows that refresh.
                    @Override public boolean isAppDrivenRefreshEnabled() { return false; }
                };

        /**
         * The intent is dropped here, while a real host starts the car app that the intent asks
         * for.
         */
        @Override public void startCarApp(Intent intent) {}

        @Override public IBinder getHost(String type) {
            switch (type) {
                case CarContext.APP_SERVICE: return app.asBinder();
                case CarContext.NAVIGATION_SERVICE: return navigation.asBinder();
                case CarContext.CONSTRAINT_SERVICE: return constraints.asBinder();
                default: return null;
            }
        }

        /**
         * finish does nothing here, so the session stays connected until car disconnect; a real
         * host ends the app's session on the car screen.
         */
        @Override public void finish() {}
    }

    private final class AppHost extends IAppHost.Stub {
        /**
         * invalidate is ignored here; a real host answers it by asking the top screen for a new
         * template. In this console a template is built only when a command calls top(), which
         * calls onGetTemplate each time.
         */
        @Override public void invalidate() {}

        /**
         * The duration is ignored and the text is only added to toasts; a real host shows the
         * toast on the car screen for that duration.
         */
        @Override public void showToast(CharSequence text, int duration) {
            toasts.add(text.toString());
        }

        @Override public void setSurfaceCallback(ISurfaceCallback callback) {
            surfaceCallback = callback;
        }

        @Override public void sendLocation(Location location) {}

        /**
         * An alert stays in alerts until the app calls dismissAlert, even if it has the same id as
         * an earlier one. Its duration never runs out here and no cancel is sent back, unlike a
         * real host, which takes the alert down when its time is up.
         */
        @Override public void showAlert(Bundleable alert) {
            try {
                Alert a = (Alert) alert.get();
                alerts.put(a.getId(), a);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public void dismissAlert(int id) {
            alerts.remove(id);
        }

        @Override public Bundleable openMicrophone(Bundleable request) {
            // null is returned here, so the app gets no microphone response; a real host answers
            // the request with a response for opening the microphone.
            return null;
        }
    }

    private final class NavigationHost extends INavigationHost.Stub {
        @Override public void navigationStarted() {
            navigationStarted++;
        }

        @Override public void navigationEnded() {
            navigationEnded++;
        }

        @Override public void updateTrip(Bundleable trip) {
            try {
                trips.add((Trip) trip.get());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

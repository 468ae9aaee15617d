/*
 * Drives a map view on the Android Auto car surface and hands the camera back to following after
 * manual moves. As a lifecycle observer, onCreate builds the AndroidAutoMapView, adds this object
 * as its map listener and installs a SurfaceCallback that passes the surface, its size and the
 * stable and visible areas to the view. Methods that reach the view need onCreate to have run
 * first, because the field starts null. Camera changes go through cancelRefreshAndStop, and a
 * CountDownTimer later calls resume, which restarts following and turns camera tracking back on in
 * MainCarSession. Map events received through a and c are reported back to the session.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.Size;
import android.view.Surface;

import androidx.car.app.AppManager;
import androidx.car.app.CarContext;
import androidx.car.app.SurfaceCallback;
import androidx.car.app.SurfaceContainer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import bn.d_2;

import java.util.List;

import maputils.MapUtils;

import mapview.AndroidAutoMapView;
import mapview.LocationOverlay;

import tk.u_2;

import um.b_2;

import vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain.CarUpComingAlert;
import vn.dorletro.dorletro_live_navigation_plugin.domain.LatLng;
import vn.dorletro.dorletro_live_navigation_plugin.domain.symbol.AASymbolOptions;

import xm.a_2;

public final class SurfaceRenderer implements DefaultLifecycleObserver, a_2 {

    /**
     * Used to build the map view and to get the AppManager car service in onCreate.
     */
    public final CarContext carContext;
    /**
     * Null until onCreate or setAndroidAutoMapView sets it, and every delegating method
     * dereferences it without a check.
     */
    public AndroidAutoMapView androidAutoMapView;
    /**
     * Pending timer whose onFinish calls resume. startRefreshTimer cancels the old timer before it
     * replaces it, and onDestroy cancels it and sets it to null, so at most one timer created here
     * is pending.
     */
    public CountDownTimer refreshTimer;

    public int surfaceWidth;

    /**
     * Starts true. disableAutoRefresh clears it and resume sets it again. moveCamera and
     * setZoomLevel restart the timer only while it is true.
     */
    public boolean autoRefreshEnabled;

    /**
     * Owned here: it is released before a new surface replaces it and again when the car destroys
     * it.
     */
    public Surface surface;
    public int surfaceHeight;

    /**
     * Registering with the lifecycle is what makes onCreate and onDestroy run.
     */
    public SurfaceRenderer(CarContext carContext, Lifecycle lifecycle) {
        this.carContext = carContext;
        lifecycle.addObserver(this);
        autoRefreshEnabled = true;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setSurfaceWidth(int surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    public void setTileSource(d_2 tileSource) {
        getAndroidAutoMapView().setTileSource(tileSource);
    }

    /**
     * Cancels any pending refresh and switches the view to following. resume calls it to hand
     * control back to following.
     */
    public void pauseMapUpdates() {
        CountDownTimer countDownTimer = refreshTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        getAndroidAutoMapView().startFollowing();
    }
    /**
     * Cancels the pending timer, leaving the cancelled instance in the field, and stops following.
     * It is called by moveCamera, setZoomLevel and disableAutoRefresh.
     */
    public void cancelRefreshAndStop() {
        CountDownTimer countDownTimer = refreshTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        getAndroidAutoMapView().stopFollowing();
    }

    /**
     * Clears the flag, stops following and turns camera tracking off in the session when one
     * exists. A later resume undoes all three.
     */
    public void disableAutoRefresh() {
        autoRefreshEnabled = false;
        this.cancelRefreshAndStop();
        MainCarSession session = MainCarSession.Companion.getInstance();
        if (session != null) session.setCameraTracking(false);
    }

    public void startDefaultRefresh() {
        startRefreshTimer(null);
    }

    // Calls resume() once the given number of seconds (default 1) plus the default animation time has passed.
    public void startRefreshTimer(Long duration) {
        // Cancelling first keeps only one timer pending. Without it, an older timer could call
        // resume early.
        CountDownTimer countDownTimer = refreshTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        refreshTimer = null;
        // Example: duration 10, as in the scroll case, gives 10000 ms plus wm.a_2.a().d(). The
        // ternary unboxes to long, so the multiplication is done in long.
        long time_ = (duration == null ? 1L : duration) * 1000 + wm.a_2.a().d();
        // The 1000 ms tick interval has no effect because onTick is empty. Only onFinish acts.
        CountDownTimer timer = new CountDownTimer(time_, 1000) {
            @Override
            public void onTick(long l) { }
            @Override
            public void onFinish() {
                resume();
            }
        };
        refreshTimer = timer;
        timer.start();
    }

    /**
     * Sets the flag, then pauseMapUpdates cancels any timer and starts following. Camera tracking
     * is turned on only if a session instance exists.
     */
    public void resume() {
        autoRefreshEnabled = true;
        pauseMapUpdates();
        MainCarSession session = MainCarSession.Companion.getInstance();
        if (session != null) session.setCameraTracking(true);
    }

    public AndroidAutoMapView getAndroidAutoMapView() {
        return androidAutoMapView;
    }

    public void setAndroidAutoMapView(AndroidAutoMapView androidAutoMapView) {
        this.androidAutoMapView = androidAutoMapView;
    }

    public Surface getSurface() {
        return surface;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public void setSurfaceHeight(int surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    public final b_2 getController2() {
        return getMap().getController();
    }

    public final AndroidAutoMapView.CarMapView getMap() {
        return getAndroidAutoMapView().getMap();
    }

    /**
     * With no points, the target is the location overlay's location, or the map center when there
     * is none. Otherwise it is the geo point built from u_2.O(points). A null zoom or bearing
     * falls back to the map's current zoom level or orientation.
     */
    public void moveCamera(List<LatLng> points, Double zoom, Double tilt, Double bearing, long duration) {
        um.a_2 position;
        if (points.isEmpty()) {
            LocationOverlay state = getAndroidAutoMapView().getLocationOverlay();
            position = (state != null ? state.getLocation() : null);
            if (position == null) {
                position = getMap().getMapCenter();
            }
        } else {
            position = MapUtils.toGeoPoint(u_2.O(points));
        }

        // Following is stopped before the move. If the controller is null the move is skipped, but
        // the timer below still restarts when auto refresh is on.
        cancelRefreshAndStop();
        b_2 iCameraController = getMap().getController();
        if (iCameraController != null) {
            iCameraController.j(
                position, zoom != null ? zoom.doubleValue() : getMap().getZoomLevelDouble(), duration,
                (bearing != null ? bearing.floatValue() : getMap().getMapOrientation()));
        }

        // Schedules resume 1 s plus wm.a_2.a().d() ms after the move.
        if (autoRefreshEnabled) {
            startDefaultRefresh();
        }
    }

    /**
     * Steps one whole level from the current fractional zoom, so 14.3 is requested as 15.3.
     * zoomOut subtracts 1 the same way.
     */
    public void zoomIn() {
        AndroidAutoMapView.CarMapView map = getMap();
        double newZoom = map.getZoomLevelDouble() + 1;
        setZoomLevel(newZoom);
    }

    public void zoomOut() {
        AndroidAutoMapView.CarMapView map = getMap();
        double newZoom = map.getZoomLevelDouble() - 1;
        setZoomLevel(newZoom);
    }

    /**
     * Stops following, applies the zoom through MapUtils and, only while auto refresh is on,
     * schedules resume.
     */
    public void setZoomLevel(final double zoom) {
        cancelRefreshAndStop();
        MapUtils.setZoom(getMap(), zoom);
        if (autoRefreshEnabled) {
            // With d = wm.a_2.a().d(), the delay is d/1000 + 1 whole seconds, and
            // startRefreshTimer then adds d ms again. For d = 500 this gives 1 s, so the timer
            // runs 1000 + 500 = 1500 ms.
            long delay = (wm.a_2.a().d() / 1000 + 1);
            startRefreshTimer(delay);
        }
    }

    // Zooms in to at least 18 (or 16) and centers the map on the current location.
    public void adjustZoom(boolean shouldZoomIn) {
        // Math.max only ever raises the zoom. At 14 with shouldZoomIn true it becomes 18, and at
        // 19 it stays 19. The false case floors at 16.
        double zoom = getAndroidAutoMapView().getMap().getZoomLevelDouble();
        double newZoom;
        if (shouldZoomIn) newZoom = Math.max(zoom, 18.0);
        else newZoom = Math.max(zoom, 16.0);

        // Sets the zoom on the map directly, without cancelRefreshAndStop. The location reaches
        // the controller's b only when both the overlay and its location are non-null.
        getAndroidAutoMapView().getMap().setZoom(newZoom);
        LocationOverlay locationOverlay = getAndroidAutoMapView().getLocationOverlay();
        if (locationOverlay != null) {
            dn.f_2 position = locationOverlay.getLocation();
            if (position != null) {
                getController2().b(position);
            }
        }
        // Schedules resume even when autoRefreshEnabled is false, unlike moveCamera and
        // setZoomLevel.
        startDefaultRefresh();
    }

    /**
     * The layer, style, symbol and alert methods from here pass straight through to the map view.
     */
    public void setSymbolLayer(Integer layerPosition) {
        getAndroidAutoMapView().setSymbolLayer(layerPosition);
    }
    public void setRouteLayer(Integer layerPosition) {
        getAndroidAutoMapView().setRouteLayer(layerPosition);
    }
    public void setMapStyle(String mapStyle) {
        getAndroidAutoMapView().setMapStyle(mapStyle);
    }

    public void removeRouteLine(String lineId) {
        getAndroidAutoMapView().removeRouteLine(lineId);
    }

    public void removeSymbol(String id) {
        getAndroidAutoMapView().removeSymbol(id);
    }

    public void setUserLocationIcon(Integer location) {
        getAndroidAutoMapView().setUserLocationIcon(location);
    }

    public List<Integer> queryRenderedSymbols(List<Integer> ids) {
        return getAndroidAutoMapView().queryRenderedSymbols(ids);
    }

    public void clearSymbol(String symbolId) {
        getAndroidAutoMapView().clearSymbol(symbolId);
    }

    public void showUpcomingAlerts(List<CarUpComingAlert> alerts) {
        getAndroidAutoMapView().showUpcomingAlerts(alerts);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // The view must exist before the callback below, because every handler reaches it.
        setAndroidAutoMapView(new AndroidAutoMapView(carContext));
        getAndroidAutoMapView().getMap().addMapListener(this);

        // Each handler locks on the renderer, so these callbacks run one at a time against each
        // other.
        carContext.getCarService(AppManager.class).setSurfaceCallback(new SurfaceCallback() {
            // Disables auto refresh, then pans by the deltas truncated to int, so 3.7 becomes 3.
            // It schedules resume 10 s plus d ms later, and each further scroll restarts that
            // wait.
            @Override
            public void onScroll(float distanceX, float distanceY) {
                synchronized (SurfaceRenderer.this) {
                    disableAutoRefresh();
                    AndroidAutoMapView.CarMapView controller = SurfaceRenderer.this.getMap();
                    controller.scrollBy((int) distanceX, (int) distanceY);
                    SurfaceRenderer.this.startRefreshTimer(10L);
                }
            }

            @Override
            public void onStableAreaChanged(Rect stableArea) {
                synchronized (SurfaceRenderer.this) {
                    new StringBuilder().append("onStableAreaChanged ").append(stableArea);
                    SurfaceRenderer.this.getAndroidAutoMapView().setStableArea(stableArea);
                }
            }

            // The old surface is released before it is replaced. The width and height fields
            // always update, but the view gets the surface and size only when the new surface is
            // non-null.
            @Override
            public void onSurfaceAvailable(SurfaceContainer surfaceContainer) {
                synchronized (SurfaceRenderer.this) {
                    if (SurfaceRenderer.this.getSurface() != null) SurfaceRenderer.this.getSurface().release();
                    SurfaceRenderer.this.setSurface(surfaceContainer.getSurface());
                    SurfaceRenderer.this.setSurfaceWidth(surfaceContainer.getWidth());
                    SurfaceRenderer.this.setSurfaceHeight(surfaceContainer.getHeight());
                    if (SurfaceRenderer.this.getSurface() != null) {
                        SurfaceRenderer.this.getAndroidAutoMapView().setSurface(SurfaceRenderer.this.getSurface());
                        SurfaceRenderer.this.getAndroidAutoMapView().setSurfaceWidth(SurfaceRenderer.this.getSurfaceWidth());
                        SurfaceRenderer.this.getAndroidAutoMapView().setSurfaceHeight(SurfaceRenderer.this.getSurfaceHeight());
                    }
                }
            }

            // Releases and clears the surface. The map view is not told here.
            @Override
            public void onSurfaceDestroyed(SurfaceContainer surfaceContainer) {
                synchronized (SurfaceRenderer.this) {
                    if (SurfaceRenderer.this.getSurface() != null) SurfaceRenderer.this.getSurface().release();
                    SurfaceRenderer.this.setSurface(null);
                }
            }

            @Override
            public void onVisibleAreaChanged(Rect visibleArea) {
                synchronized (SurfaceRenderer.this) {
                    SurfaceRenderer.this.getAndroidAutoMapView().setVisibleArea(visibleArea);
                }
            }
        });
    }

    /**
     * The timer is cancelled first so its onFinish cannot call resume after the view is destroyed.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        CountDownTimer countDownTimer = refreshTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        refreshTimer = null;
        getAndroidAutoMapView().destroy();
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    /**
     * Reports the map center, zoom level and orientation to the session when one exists, and
     * returns true. c below does the same.
     */
    @Override
    public boolean a(xm.b_2 scrollEvent) {
        MainCarSession session = MainCarSession.Companion.getInstance();
        if (session != null) session.moveCamera(MapUtils.toLatLng(MapUtils.getCenter(getMap())), getMap().getZoomLevelDouble(), getMap().getMapOrientation());
        return true;
    }

    @Override
    public boolean c(xm.c_2 zoomEvent) {
        MainCarSession session = MainCarSession.Companion.getInstance();
        if (session != null) session.moveCamera(MapUtils.toLatLng(MapUtils.getCenter(getMap())), getMap().getZoomLevelDouble(), getMap().getMapOrientation());
        return true;
    }

    /**
     * The symbol-adding methods return the view's id or ids unchanged.
     */
    public String addSymbolWithBitmap(String id, Bitmap icon, dn.f_2 position, Bitmap arrowImage) {
        return getAndroidAutoMapView().addSymbolWithBitmap(id, icon, position, arrowImage);
    }

    public List<Integer> addSymbols(List<AASymbolOptions> options) {
        return getAndroidAutoMapView().addSymbols(options);
    }

    public String addSymbolWithColor(String id, String icon, dn.f_2 position, Bitmap arrowImage, String color) {
        return getAndroidAutoMapView().addSymbolWithColor(id, icon, position, arrowImage, color);
    }

    public String addBitmapSymbol(Bitmap image, dn.f_2 position, Size imageSize) {
        return getAndroidAutoMapView().addBitmapSymbol(image, position, imageSize);
    }
}

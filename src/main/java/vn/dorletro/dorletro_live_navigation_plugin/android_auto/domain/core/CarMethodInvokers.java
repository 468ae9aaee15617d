/*
 * Holds string constants, each equal to its field name, for connection state, route progress and
 * off-route, sound mode, login, nearby and search requests, route and item selection, destination,
 * map center, navigation state, camera and car location. @Keep stops shrinkers from removing the
 * class.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain.core;

import androidx.annotation.Keep;

@Keep
public final class CarMethodInvokers {
    /**
     * Because these are literal static final Strings, their values are inlined into code that
     * reads them when it compiles.
     */
    public static final String connected = "connected";
    public static final String disconnected = "disconnected";
    public static final String offRoute = "offRoute";
    public static final String routeProgressUpdated = "routeProgressUpdated";
    public static final String soundModeUpdated = "soundModeUpdated";
    public static final String loginRequest = "loginRequest";
    public static final String nearbyRequest = "nearbyRequest";
    public static final String searchRequest = "searchRequest";
    public static final String routeSelected = "routeSelected";
    public static final String searchItemSelected = "searchItemSelected";
    public static final String destinationChanged = "destinationChanged";
    public static final String mapCenteredChanged = "mapCenteredChanged";
    public static final String navigationStateChanged = "navigationStateChanged";
    public static final String cameraChanged = "cameraChanged";
    public static final String carLocationUpdated = "carLocationUpdated";
}

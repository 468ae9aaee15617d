/*
 * Collects string constants, each equal to its own field name. They cover search and nearby
 * results, login, navigation, camera, speed and road updates, sound mode, POI, traffic-jam and
 * snap-point symbols, alerts, location and route lines. As static final Strings with literal
 * values they are inlined into any code that reads them when that code compiles, so changing a
 * value requires rebuilding that code. @Keep stops shrinkers from removing the class.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain.core;

import androidx.annotation.Keep;

/// Compile time constants
@Keep
public final class CarMethodHandlers {
    /**
     * Renaming a field does not change its value, and any code that matches on the string sees
     * only the value.
     */
    public static final String setNearbyCategories = "setNearbyCategories";
    public static final String setNearbyResult = "setNearbyResult";
    public static final String setSearchingResult = "setSearchingResult";
    public static final String setSearchingHistoryResult = "setSearchingHistoryResult";
    public static final String updateLoginState = "updateLoginState";
    public static final String hello = "hello";
    public static final String dataStatusChange = "dataStatusChange";
    public static final String routePreview = "routePreview";
    public static final String startNavigation = "startNavigation";
    public static final String updateCurrentSpeed = "updateCurrentSpeed";
    public static final String updateCamera = "updateCamera";
    public static final String updateSpeedLimit = "updateSpeedLimit";
    public static final String updateRoadName = "updateRoadName";
    public static final String clearNavigationImage = "clearNavigationImage";
    public static final String setNavigationImage = "setNavigationImage";
    public static final String showNotification = "showNotification";
    public static final String endNavigation = "endNavigation";
    public static final String updateSoundMode = "updateSoundMode";
    public static final String popToRoot = "popToRoot";
    public static final String showActionSheet = "showActionSheet";

    /**
     * POI symbols come as an add and remove pair, and so do the traffic-jam, snap-point and line
     * entries below.
     */
    public static final String addPOISymbols = "addPOISymbols";
    public static final String removePOISymbols = "removePOISymbols";

    public static final String updateUpcommingAlerts = "updateUpcommingAlerts";
    public static final String updateLocation = "updateLocation";
    public static final String appUserLocationReady = "appUserLocationReady";

    public static final String addPOISnapPoint = "addPOISnapPoint";
    public static final String addTrafficJamSymbol = "addTrafficJamSymbol";
    public static final String removeTrafficJamSymbol = "removeTrafficJamSymbol";
    public static final String addSnapPoint = "addSnapPoint";
    public static final String removeSnapPoint = "removeSnapPoint";

    public static final String addLine = "addLine";
    public static final String removeLine = "removeLine";
}

/*
 * Holds the full state of a car map overlay as one mutable record and turns it into a single
 * org.json object. toJson writes every property under a fixed key. Nested models go through their
 * own toJson, and lists are wrapped in JSONArray. fieldNames lists the same keys in the same
 * order, so both must be edited together whenever a property is added, renamed or removed.
 */
package app.car.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * Most properties are nullable. leftMode, darkMode and the two alert lists are not, so their keys
 * appear in every serialized object.
 */
data class CarMapOverlayData(
    var showOverlayView: Boolean?,
    var roadName: String?,
    var roadAddress: String?,
    var addressExpanded: Boolean?,
    var speedLimit: Int?,
    var speed: Int?,
    var splashScreenStatus: CarSplashScreenStatus?,
    var upcomingAlerts: List<CarUpcomingAlertModelView>,
    var stickyAlerts: List<CarStickyAlertModelView>,
    var weatherInfo: CarWeatherModelView?,
    var hudConnected: Boolean?,
    var leftMode: Boolean,
    var darkMode: Boolean,
    var scale: Double?,
    var loadingMessage: String?,
    var toastMessage: CarToastMessage?,
    var laneInfo: List<String>?,
    var laneSpeedLimits: List<Int>?,
    var routeProgress: CarRouteProgress?,
    var poiOnRoutes: List<CarPOIOnRoute>?,
    var speedSizePercent: Double?,
    var speedSizeDashboardPercent: Double?,
    var restAreaInfo: RestAreaInfo?,
    var nextRestAreaInfo: RestAreaInfo?,
    var tollStationInfo: TollStationInfo?,
    var restAreaHighlightIndexes: List<Int>?,
    var navigationState: Int?,
    var showTpms: Boolean?,
    var tpmsInfos: List<CPTireInfoV2>?,
    var usingSystemGPSSpeed: Boolean?,
    var overSpeed: Boolean?,
    var callEmergencyInfo: CarCallEmergencyInfo?,
    var speedAndLimitMode: Int?,
    var addressModelView: CarAddressModelView?,
    var speedWidgetAACPScale: Double?,
    var carTheme: CarTheme?,
    var overspeedMode: Int?,
    var tpmsViewMode: Int?,
    var minSpeedLimit: Int?,
    var underMinSpeedLimit: Boolean?,
    var speedLimitTimeDescription: String?
) {
    // Builds a new JSONObject on each call. org.json's put removes the key when the value is null,
    // so a null property is left out of the output rather than written as JSON null. For example,
    // speed = null with speedLimit = 80 yields only the speedLimit key of the two.
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("showOverlayView", showOverlayView)
        json.put("roadName", roadName)
        json.put("roadAddress", roadAddress)
        json.put("addressExpanded", addressExpanded)
        json.put("speedLimit", speedLimit)
        json.put("speed", speed)
        json.put("splashScreenStatus", splashScreenStatus?.toJson())
        // The alert lists cannot be null, so these keys always hold an array, which is empty when
        // there are no alerts.
        json.put("upcomingAlerts", JSONArray(upcomingAlerts.map { it.toJson() }))
        json.put("stickyAlerts", JSONArray(stickyAlerts.map { it.toJson() }))
        json.put("weatherInfo", weatherInfo?.toJson())
        json.put("hudConnected", hudConnected)
        json.put("leftMode", leftMode)
        json.put("darkMode", darkMode)
        json.put("scale", scale)
        json.put("loadingMessage", loadingMessage)
        json.put("toastMessage", toastMessage?.toJson())
        // laneInfo and laneSpeedLimits hold plain strings and integers, so they are wrapped
        // directly, and a null list leaves the key out.
        json.put("laneInfo", laneInfo?.let { JSONArray(it) })
        json.put("laneSpeedLimits", laneSpeedLimits?.let { JSONArray(it) })
        json.put("routeProgress", routeProgress?.toJson())
        // Each POI is converted first, and the array is built only when the list exists. A null
        // list omits the key, while an empty list gives an empty array.
        json.put("poiOnRoutes", poiOnRoutes?.map { it.toJson() }?.let { JSONArray(it) })
        json.put("speedSizePercent", speedSizePercent)
        json.put("speedSizeDashboardPercent", speedSizeDashboardPercent)
        json.put("restAreaInfo", restAreaInfo?.toJson())
        json.put("nextRestAreaInfo", nextRestAreaInfo?.toJson())
        json.put("tollStationInfo", tollStationInfo?.toJson())
        // The key is singular although the property is a list of indexes. fieldNames uses the same
        // singular spelling, so readers of this JSON must look it up under that name.
        json.put("restAreaHighlightIndex", restAreaHighlightIndexes?.let { JSONArray(it) })
        json.put("navigationState", navigationState)
        json.put("showTpms", showTpms)
        json.put("tpmsInfos", tpmsInfos?.map { it.toJson() }?.let { JSONArray(it) })
        json.put("usingSystemGPSSpeed", usingSystemGPSSpeed)
        json.put("overSpeed", overSpeed)
        json.put("callEmergencyInfo", callEmergencyInfo?.toJson())
        json.put("speedAndLimitMode", speedAndLimitMode)
        json.put("addressModelView", addressModelView?.toJson())
        json.put("speedWidgetAACPScale", speedWidgetAACPScale)
        json.put("carTheme", carTheme?.toJson())
        json.put("overspeedMode", overspeedMode)
        json.put("tpmsViewMode", tpmsViewMode)
        json.put("minSpeedLimit", minSpeedLimit)
        json.put("underMinSpeedLimit", underMinSpeedLimit)
        json.put("speedLimitTimeDescription", speedLimitTimeDescription)
        return json
    }

    companion object {
        /**
         * Mirrors the 41 keys written by toJson one for one and in the same order, so code that
         * iterates it sees exactly the names a serialized object can contain.
         */
        val fieldNames = arrayListOf(
            "showOverlayView",
            "roadName",
            "roadAddress",
            "addressExpanded",
            "speedLimit",
            "speed",
            "splashScreenStatus",
            "upcomingAlerts",
            "stickyAlerts",
            "weatherInfo",
            "hudConnected",
            "leftMode",
            "darkMode",
            "scale",
            "loadingMessage",
            "toastMessage",
            "laneInfo",
            "laneSpeedLimits",
            "routeProgress",
            "poiOnRoutes",
            "speedSizePercent",
            "speedSizeDashboardPercent",
            "restAreaInfo",
            "nextRestAreaInfo",
            "tollStationInfo",
            "restAreaHighlightIndex",
            "navigationState",
            "showTpms",
            "tpmsInfos",
            "usingSystemGPSSpeed",
            "overSpeed",
            "callEmergencyInfo",
            "speedAndLimitMode",
            "addressModelView",
            "speedWidgetAACPScale",
            "carTheme",
            "overspeedMode",
            "tpmsViewMode",
            "minSpeedLimit",
            "underMinSpeedLimit",
            "speedLimitTimeDescription",
        )
    }
}

/*
 * Drives an overlay drawn over a car display's map. createOverlayView inflates the overlay layout
 * once per Context, measures how the visible map area sits inside the full screen, and sizes the
 * left panel, content area, wrapper and loading view from those insets. updateFromJson parses one
 * JSON state message into a CarMapOverlayData, stores it in carMapOverlaydata, and then pushes it
 * into the panels, speed widgets, alert rows and route progress. The two methods share
 * carMapOverlaydata, leftPanelWidthOriginal and overspeedBlinking. Until createOverlayView has
 * built the views, updateFromJson only stores the data.
 */
package app.car.overlay

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.car.model.CarAddressModelView
import app.car.model.CarCallEmergencyInfo
import app.car.model.CarMapOverlayData
import app.car.model.CarPOIOnRoute
import app.car.model.CarRouteProgress
import app.car.model.CarSplashScreenStatus
import app.car.model.CarStickyAlertModelView
import app.car.model.CarTheme
import app.car.model.CarToastMessage
import app.car.model.CarUpcomingAlertModelView
import app.car.model.CarWeatherModelView
import app.car.model.optBoolean; import app.car.model.optDouble; import app.car.model.optInt; import app.car.model.optList; import app.car.model.toList
import app.car.model.RestAreaInfo
import app.car.model.CPTireInfoV2
import app.car.model.TollStationInfo
import app.dashboard.AddressPanel
import app.dashboard.ProgressPanel
import app.dashboard.RestStopCard
import app.dashboard.UpcomingSpeedLimitView
import org.json.JSONArray
import org.json.JSONObject
import vn.dorletro.live.R
import kotlin.math.max
import kotlin.math.min

/**
 * Holds the view references and the last parsed state for one overlay, and one instance serves
 * repeated layout passes and JSON updates. Views are inflated again only when createOverlayView
 * gets a different Context, so the references stay the same across calls with the same Context.
 */
class CarMapOverlayView {
    lateinit var overlaySecondRootView: View
    /**
     * createOverlayView insets this container by the visible area's distance from each screen
     * edge, so its children sit over the visible map rather than the whole screen.
     */
    lateinit var wrapperOverlayContainer: View
    lateinit var carOverlayContentView: View
    lateinit var leftCarOverlayContentView: View
    lateinit var rightCarOverlayContentView: View
    lateinit var loadingMessageView: View
    lateinit var loadingMessageTextView: TextView
    lateinit var overspeedEffectView: View
    lateinit var overspeedFullView: View
    lateinit var overspeedJustTopView: View
    lateinit var upcomingAlertContainer: LinearLayout
    lateinit var stickyAlertContainer: LinearLayout
    lateinit var overlayBottomContainer: View
    lateinit var cloneLayerOverlayBottomContainer: View
    lateinit var addressView : AddressPanel
    /**
     * Rebuilt around carOverlayContentView whenever the layout is inflated again. updateFromJson
     * routes speed, toast, lane, TPMS, emergency and rest stop data through it.
     */
    lateinit var carOverlayContentController : HudTopPanel
    /**
     * Set only by createOverlayView, when the uncovered strip to the right of the visible area is
     * wider than 400 px. updateFromJson uses carMapOverlaydata.leftMode instead, so the two
     * flags can disagree.
     */
    private var leftMode = false
    /**
     * Wraps the rest stop card inside the left panel, and updateRestStopViews binds it on every
     * call, whether the left panel is shown or not.
     */
    lateinit var restStopLandscapeView: RestStopCard
    lateinit var routeProgressView : ProgressPanel
    /**
     * Width in px of the right route progress column. It is 0 without route progress, and
     * otherwise one 24 dp sign plus 2 dp on each side. It also serves as the right padding of the
     * alert rows and of the top panel.
     */
    private var routeProgressWidth: Int = 0
    /**
     * Null until the first createOverlayView, and updateFromJson checks it so it can return before
     * touching any view.
     */
    private var overlayRootView: View? = null
    /**
     * Blink phase shared by both methods. Only createOverlayView flips it, and updateFromJson
     * reads it without changing it.
     */
    private var overspeedBlinking = false
    /**
     * Last scale taken from the JSON, and it is kept when a message has no scale field.
     */
    private var mapScale = 1.0f
    
    /**
     * Kept in the same order as the children of upcomingAlertContainer, so entry i is bound to
     * upcomingAlerts[i].
     */
    private var upcomingAlertViews = ArrayList<UpcomingSpeedLimitView>()
    /**
     * Paired the same way with the children of stickyAlertContainer and with stickyAlerts.
     */
    private var stickyAlertViews = ArrayList<ImageView>()
    /**
     * Only updateFromJson assigns it. Reading it before the first update throws, so
     * createOverlayView wraps those reads in try blocks.
     */
    lateinit var carMapOverlaydata: CarMapOverlayData

    /**
     * Compared with the incoming Context to decide whether the layout must be inflated again.
     */
    private var currentContext: Context? = null
    /**
     * Width in px of the left rest stop panel. createOverlayView resets it to 0 and sets it only
     * when the visible area leaves enough room on the left. updateRestStopViews uses it to decide
     * where the rest stop signs go.
     */
    private var leftPanelWidthOriginal = DensityHelper.dpToPx(0.0, null)


    /**
     * Takes the full screen rect and the visible map rect, both in screen coordinates. When
     * vmBoundsOnScreen is null, all insets stay 0, the sign scale is left as it was, and leftMode
     * keeps its previous value. When it is not null, screenBoundsOnScreen must also be non-null,
     * or the !! throws. Calls with the same Context return the same root view.
     */
    fun createOverlayView(context: Context, screenBoundsOnScreen: Rect?, vmBoundsOnScreen: Rect?): View {
        // Inflates and looks up every view only when the Context changes, and later calls with the
        // same Context only redo the layout params.
        if (currentContext != context) {
            if(currentContext != null) {
                carOverlayContentController
            }
            currentContext = context
            // The old alert views belong to the discarded layout, so both pools are emptied here,
            // and updateFromJson refills them against the new containers.
            upcomingAlertViews.clear()
            stickyAlertViews.clear()

            val dm = context.resources.displayMetrics
            // Density is stored before any of the dpToPx calls below run.
            DensityHelper.setDensity(dm.density)
            overlayRootView = LayoutInflater.from(context).inflate(R.layout.aa_car_overlay_content_layout, null)
            overlaySecondRootView = overlayRootView!!.findViewById(R.id.aa_second_root_container)
            wrapperOverlayContainer = overlayRootView!!.findViewById(R.id.aa_wrapper_overlay_container)
            carOverlayContentView = overlayRootView!!.findViewById(R.id.aa_overlay_content_container)
            leftCarOverlayContentView = overlayRootView!!.findViewById(R.id.aa_left_overlay_content_container)
            rightCarOverlayContentView = overlaySecondRootView.findViewById(R.id.aa_right_overlay_content_container)
            carOverlayContentController = HudTopPanel(carOverlayContentView)
            loadingMessageView = overlaySecondRootView.findViewById(R.id.aa_vm_loading_message_view)
            loadingMessageTextView = overlaySecondRootView.findViewById(R.id.aa_vm_loading_message_text_view)
            restStopLandscapeView = RestStopCard(leftCarOverlayContentView.findViewById(R.id.aa_vm_rest_stop_landscape_view))
            routeProgressView = ProgressPanel(rightCarOverlayContentView.findViewById(R.id.aa_vm_route_progress_view))
            upcomingAlertContainer = carOverlayContentView.findViewById(R.id.aa_vm_upcoming_alert_container)
            stickyAlertContainer = carOverlayContentView.findViewById(R.id.aa_vm_stick_alert_container)
            overlayBottomContainer = carOverlayContentView.findViewById(R.id.aa_vm_overlay_bottom_container)
            cloneLayerOverlayBottomContainer = carOverlayContentView.findViewById(R.id.aa_vm_clone_layer_overlay_bottom_container)
            addressView = AddressPanel( carOverlayContentView.findViewById(R.id.aa_vm_address_view_id))
            overspeedEffectView = overlaySecondRootView.findViewById(R.id.aa_vm_overspeed_effect_view)
            overspeedFullView = overlaySecondRootView.findViewById(R.id.aa_overspeed_full_id)
            overspeedJustTopView = overlaySecondRootView.findViewById(R.id.aa_overspeed_just_top_id)
        }

        val addressTopMargin = DensityHelper.dpToPx(8.0, null)
        val addressHorizontalMargin = DensityHelper.dpToPx(12.0, null)
        // Reset on each call, so a call without vm bounds, or with too little room on the left,
        // ends with the left panel hidden.
        leftPanelWidthOriginal = 0
        var deltaLeft = 0
        var deltaTop = 0
        var deltaRight = 0
        var deltaBottom = 0

        // Each delta is the visible area's inset from that screen edge. For example, a screen of
        // (0,0,1920,720) and a visible area of (600,0,1920,720) give deltaLeft 600 and 0 for the
        // other three, so leftMode becomes false.
        if (vmBoundsOnScreen != null) {
            deltaLeft = vmBoundsOnScreen.left - screenBoundsOnScreen!!.left
            deltaTop = vmBoundsOnScreen.top - screenBoundsOnScreen.top
            deltaRight = screenBoundsOnScreen.right - vmBoundsOnScreen.right
            deltaBottom = screenBoundsOnScreen.bottom - vmBoundsOnScreen.bottom
            logDebug("deltaLeft $deltaLeft")
            logDebug("deltaTop $deltaTop")
            logDebug("deltaRight $deltaRight")
            logDebug("deltaBottom $deltaBottom")
            leftMode = deltaRight > 400
            logDebug("isLeft $leftMode")
            // The full-mode scale comes from the screen's right and bottom coordinates and is
            // applied at once. The branch below may replace it with a mini-mode scale.
            val fullModeSignScale =
                DensityHelper.calculateSignScale(screenBoundsOnScreen.right.toDouble(),
                    screenBoundsOnScreen.bottom.toDouble(), DensityHelper.maxScale)
            logDebug("fullModeSignScale $fullModeSignScale width ${screenBoundsOnScreen.right.toDouble()} height ${screenBoundsOnScreen.bottom.toDouble()}")

            DensityHelper.setSignScale(fullModeSignScale)
            // Visible width clipped at the screen's right edge. With the example above, min(1920,
            // 1920) - 600 = 1320.
            val contentWidth = min(screenBoundsOnScreen.right,  vmBoundsOnScreen.right) - vmBoundsOnScreen.left
            val contentHeight = vmBoundsOnScreen.height()
            // A left panel appears only when the visible area starts more than 100 px from the
            // left and is wider than that gap. Its width is the gap minus addressHorizontalMargin,
            // so 600 with a 24 px margin gives 576.
            if (deltaLeft > 100 && contentWidth > vmBoundsOnScreen.left) {
                leftPanelWidthOriginal = vmBoundsOnScreen.left - addressHorizontalMargin
            }
            // Equivalent to "not leftMode, or a left panel exists". The else branch runs only in
            // leftMode with no left panel, and then the full-mode scale stays in effect.
            if ((leftMode && leftPanelWidthOriginal > 0) || !leftMode) {
                logDebug("widthForCalculateOnLeftMode ${contentWidth + leftPanelWidthOriginal} contentWidth $contentWidth")
                // The wider of the visible width and the right gap decides the mini-mode scale. In
                // the example, max(1320, 0) = 1320.
                val widthForCalculate = max(contentWidth, deltaRight)
                val miniModeSignScale = DensityHelper.calculateSignScale(widthForCalculate.toDouble(),
                    screenBoundsOnScreen.bottom.toDouble(), DensityHelper.maxScale)
                logDebug("miniModeSignScale $miniModeSignScale width ${widthForCalculate.toDouble()} height ${screenBoundsOnScreen.bottom.toDouble()}")
                // Keeps the mini scale at no less than 70% of the full one. A full scale of 1.0
                // with a mini of 0.5 gives 0.7, while a mini of 0.8 is kept as it is.
                val checkScale =
                    if ((miniModeSignScale.toDouble() < (fullModeSignScale * 0.7))
                    ) 0.7f * fullModeSignScale
                    else miniModeSignScale
                logDebug("after check miniModeSignScale $checkScale width ${widthForCalculate.toDouble()} height ${screenBoundsOnScreen.bottom.toDouble()}")

                carOverlayContentController.setContentWidth(widthForCalculate)

                DensityHelper.setSignScale(checkScale)
            } else {
                carOverlayContentController.setContentWidth(contentWidth)
            }
        }

        // toggled on every layout pass so that the overspeed effect blinks
        overspeedBlinking = !overspeedBlinking
        // Before the first updateFromJson, reading carMapOverlaydata throws. The catch lets layout
        // continue and leaves the effect view and the right panel as they were.
        try {
            if (carMapOverlaydata.overSpeed == true && overspeedBlinking) {
                overspeedEffectView.visibility = View.VISIBLE
            } else {
                overspeedEffectView.visibility = View.GONE
            }
            // This only hides the right panel, and updateFromJson is what shows it again.
            if (carMapOverlaydata.routeProgress == null) {
                rightCarOverlayContentView.visibility = View.GONE
            }
        } catch (_: Exception) {
        }

        // A width of 0 together with GONE collapses the panel. The top and bottom margins follow
        // the visible area's insets, so the panel lines up vertically with the map.
        val leftPanelLp = FrameLayout.LayoutParams(leftPanelWidthOriginal, ViewGroup.LayoutParams.MATCH_PARENT)
        leftPanelLp.setMargins(addressHorizontalMargin, deltaTop, 0, deltaBottom)
        leftCarOverlayContentView.layoutParams = leftPanelLp
        if (leftPanelWidthOriginal > 0) {
            leftCarOverlayContentView.visibility = View.VISIBLE
        } else {
            leftCarOverlayContentView.visibility = View.GONE
        }

        val contentLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentLp.weight = 1.0f
        // When deltaTop already pushes the wrapper down, the content needs no extra top margin.
        val contentTopMargin = if (deltaTop > 0) 0 else addressTopMargin
        contentLp.setMargins(addressTopMargin, contentTopMargin, addressTopMargin, addressTopMargin)
        carOverlayContentView.layoutParams = contentLp

        try {
            val wrapperLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A top inset under 8 px is replaced by addressTopMargin, so the content does not
            // start flush with the top edge.
            wrapperLp.setMargins(deltaLeft, if (deltaTop < 8) addressTopMargin else deltaTop, deltaRight, deltaBottom)
            wrapperOverlayContainer.layoutParams = wrapperLp
            // Rebinds the rest stop signs for the new leftPanelWidthOriginal. This reads
            // carMapOverlaydata, and the catch absorbs the exception when no update has arrived
            // yet.
            updateRestStopViews()
        } catch (_: Exception) {
        }

        try {
            val loadingLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // In leftMode, the loading view is pulled in from the right by the right gap.
            // Otherwise it is pushed right by the visible area's left coordinate, which is 0 when
            // there are no vm bounds.
            val loadingLeftMargin = if (leftMode) 0 else (vmBoundsOnScreen?.left ?: 0)
            val loadingRightMargin = if (leftMode) deltaRight else 0
            loadingLp.setMargins(loadingLeftMargin, 0, loadingRightMargin, 0)
            loadingMessageView.layoutParams = loadingLp
        } catch (_: Exception) {
        }

        val rootLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overlayRootView?.layoutParams = rootLp
        // Not null here, because the first call for any Context inflates it above.
        return overlayRootView!!
    }

    /**
     * Parses each field with a local function, builds a new CarMapOverlayData, and then applies it
     * to the views. For most fields, a missing or malformed value becomes null, an empty list or a
     * default, so the other fields still load.
     */
    fun updateFromJson(json: JSONObject) {
        val emptyUpcoming = emptyList<CarUpcomingAlertModelView>()
        // If any single element fails to parse, the whole list falls back to empty, not just that
        // element.
        fun parseUpcomingAlerts(): List<CarUpcomingAlertModelView> {
            val alerts = optList(json, "upcomingAlerts") ?: emptyUpcoming
            return try {
                alerts.map { CarUpcomingAlertModelView.parse(it) }
            } catch (_: Exception) {
                emptyUpcoming
            }
        }
        val emptySticky = emptyList<CarStickyAlertModelView>()
        fun parseStickyAlerts(): List<CarStickyAlertModelView> {
            val alerts = optList(json, "stickyAlerts") ?: emptySticky
            return try {
                alerts.map { CarStickyAlertModelView.StickyAlertCompanion.parse(it) }
            } catch (_: Exception) {
                emptySticky
            }
        }
        fun parseLaneInfo(): ArrayList<String>? {
            val list = optList(json, "laneInfo") ?: return null
            return ArrayList(list.map { it.toString() })
        }
        fun parseLaneSpeedLimits(): ArrayList<Int>? {
            val list = optList(json, "laneSpeedLimits") ?: return null
            @Suppress("UNCHECKED_CAST")
            return ArrayList(list as List<Int>)
        }
        // Uses the same all-or-nothing rule as the alert lists.
        fun parsePoiOnRoutes(): List<CarPOIOnRoute> {
            val list = optList(json, "poiOnRoutes") ?: return emptyList()
            return try {
                list.map { CarPOIOnRoute.parse(it) }
            } catch (_: Exception) {
                emptyList()
            }
        }
        fun parseShowOverlayView(): Boolean? = optBoolean(json, "showOverlayView")
        fun parseRoadName(): String? = json.optString("roadName", null)
        fun parseRoadAddress(): String? = json.optString("roadAddress", null)
        fun parseAddressExpanded(): Boolean? = optBoolean(json, "addressExpanded")
        fun parseSpeedLimit(): Int? = optInt(json, "speedLimit")
        fun parseSpeed(): Int? = optInt(json, "speed")
        // Object fields below follow this pattern: an absent key gives null, and any exception
        // from the getter or from the model's parse also gives null.
        fun parseSplashScreenStatus(): CarSplashScreenStatus? {
            return if (!json.has("splashScreenStatus")) null
            else try {
                CarSplashScreenStatus
                    .parse(json.getJSONObject("splashScreenStatus"))
            } catch (_: Exception) {
                null
            }
        }
        fun parseWeatherInfo(): CarWeatherModelView? {
            return if (!json.has("weatherInfo")) null
            else try {
                val wi = json.getJSONObject("weatherInfo")
                // Temperature is required, so a missing or non-int value drops the whole weather
                // info, while the two strings may be absent.
                CarWeatherModelView(
                    wi.getInt("temperature"),
                    wi.optString("imagePath", null),
                    wi.optString("stringBase64data", null),
                )
            } catch (_: Exception) {
                null
            }
        }
        fun parseHudConnected(): Boolean? = optBoolean(json, "hudConnected")
        // Defaults to true when the key is absent or holds a value that optBoolean can't read as a
        // boolean. darkMode below defaults to false in the same way.
        fun parseLeftMode(): Boolean {
            return if (json.has("leftMode")) json.optBoolean("leftMode", true)
            else true
        }
        fun parseDarkMode(): Boolean {
            return if (json.has("darkMode")) json.optBoolean("darkMode", false)
            else false
        }
        fun parseScale(): Double? = optDouble(json, "scale")
        fun parseLoadingMessage(): String? = json.optString("loadingMessage", null)
        fun parseToastMessage(): CarToastMessage? {
            return if (!json.has("toastMessage")) null
            else try {
                CarToastMessage.parse(json.get("toastMessage"))
            } catch (_: Exception) {
                null
            }
        }
        fun parseRouteProgress(): CarRouteProgress? {
            return if (!json.has("routeProgress")) null
            else try {
                CarRouteProgress.parse(json.get("routeProgress"))
            } catch (_: Exception) {
                null
            }
        }
        fun parseSpeedSizePercent(): Double? = optDouble(json, "speedSizePercent")
        fun parseSpeedSizeDashboardPercent(): Double? = optDouble(json, "speedSizeDashboardPercent")
        fun parseRestAreaInfo(): RestAreaInfo? {
            return if (!json.has("restAreaInfo")) null
            else try {
                RestAreaInfo.parse(json.get("restAreaInfo"))
            } catch (_: Exception) {
                null
            }
        }
        fun parseNextRestAreaInfo(): RestAreaInfo? {
            return if (!json.has("nextRestAreaInfo")) null
            else try {
                RestAreaInfo.parse(json.get("nextRestAreaInfo"))
            } catch (_: Exception) {
                null
            }
        }
        fun parseTollStationInfo(): TollStationInfo? {
            return if (!json.has("tollStationInfo")) null
            else try {
                TollStationInfo.parse(json.get("tollStationInfo"))
            } catch (_: Exception) {
                null
            }
        }
        // Accepts a single number, a numeric string, a string holding a JSON array, a JSONArray or
        // a List. Anything else, including JSON null, gives null.
        fun parseRestAreaHighlightIndex(): List<Int>? {
            if (!json.has("restAreaHighlightIndex")) return null
            val raw = json.get("restAreaHighlightIndex") ?: return null
            if (raw == JSONObject.NULL) return null

            val list: List<Any?> = when (raw) {
                is Number -> listOf(raw)
                is String -> raw.toIntOrNull()?.let { listOf(it) } ?: try {
                    JSONArray(raw).toList()
                } catch (_: Exception) {
                    return null
                }
                is JSONArray -> raw.toList()
                is List<*> -> raw
                else -> return null
            }
            // Drops non-numeric entries and truncates numbers to Int, then removes negatives and
            // repeats. A list of 2, "3", -1, 2.9 and "x" becomes [2, 3, -1, 2], then [2, 3, 2],
            // and finally [2, 3].
            return list.mapNotNull {
                when (it) {
                    is Number -> it.toInt()
                    is String -> it.toIntOrNull()
                    else -> null
                }
            }.filter { it >= 0 }.distinct()
        }
        fun parseNavigationState(): Int? = optInt(json, "navigationState")
        fun parseShowTpms(): Boolean? = optBoolean(json, "showTpms")
        // The try covers every element, so a single bad tire entry makes the whole list null.
        fun parseTpmsInfos(): ArrayList<CPTireInfoV2>? {
            return try {
                val list = optList(json, "tpmsInfos") ?: return null
                ArrayList(list.map { CPTireInfoV2.parse(it) })
            } catch (_: Exception) {
                null
            }
        }
        fun parseUsingSystemGPSSpeed(): Boolean? = optBoolean(json, "usingSystemGPSSpeed")
        fun parseOverSpeed(): Boolean? = optBoolean(json, "overSpeed")
        fun parseCallEmergencyInfo(): CarCallEmergencyInfo? {
            return if (!json.has("callEmergencyInfo")) null
            else try {
                CarCallEmergencyInfo.parse(json.get("callEmergencyInfo"))
            } catch (_: Exception) {
                null
            }
        }
        fun parseSpeedAndLimitMode(): Int? = optInt(json, "speedAndLimitMode")
        fun parseAddressModelView(): CarAddressModelView? {
            return if (!json.has("addressModelView")) null
            else try {
                CarAddressModelView.parse(json.get("addressModelView"))
            } catch (_: Exception) {
                null
            }
        }
        fun parseSpeedWidgetAACPScale(): Double? = optDouble(json, "speedWidgetAACPScale")
        fun parseCarTheme(): CarTheme? {
            return if (!json.has("carTheme")) null
            else try {
                CarTheme.parse(json.get("carTheme"))
            } catch (_: Exception) {
                null
            }
        }
        fun parseOverspeedMode(): Int? = optInt(json, "overspeedMode")
        fun parseTpmsViewMode(): Int? = optInt(json, "tpmsViewMode")
        fun parseMinSpeedLimit(): Int? = optInt(json, "minSpeedLimit")
        fun parseUnderMinSpeedLimit(): Boolean? = optBoolean(json, "underMinSpeedLimit")
        fun parseSpeedLimitTimeDescription(): String? = json.optString("speedLimitTimeDescription", null)

        // The arguments are positional, so each parse call must stay in the slot of its matching
        // CarMapOverlayData parameter. The object is stored before any view check, so data
        // received before createOverlayView is already there when that method runs.
        carMapOverlaydata = CarMapOverlayData(
            parseShowOverlayView(),
            parseRoadName(),
            parseRoadAddress(),
            parseAddressExpanded(),
            parseSpeedLimit(),
            parseSpeed(),
            parseSplashScreenStatus(),
            parseUpcomingAlerts(),
            parseStickyAlerts(),
            parseWeatherInfo(),
            parseHudConnected(),
            parseLeftMode(),
            parseDarkMode(),
            parseScale(),
            parseLoadingMessage(),
            parseToastMessage(),
            parseLaneInfo(),
            parseLaneSpeedLimits(),
            parseRouteProgress(),
            parsePoiOnRoutes(),
            parseSpeedSizePercent(),
            parseSpeedSizeDashboardPercent(),
            parseRestAreaInfo(),
            parseNextRestAreaInfo(),
            parseTollStationInfo(),
            parseRestAreaHighlightIndex(),
            parseNavigationState(),
            parseShowTpms(),
            parseTpmsInfos(),
            parseUsingSystemGPSSpeed(),
            parseOverSpeed(),
            parseCallEmergencyInfo(),
            parseSpeedAndLimitMode(),
            parseAddressModelView(),
            parseSpeedWidgetAACPScale(),
            parseCarTheme(),
            parseOverspeedMode(),
            parseTpmsViewMode(),
            parseMinSpeedLimit(),
            parseUnderMinSpeedLimit(),
            parseSpeedLimitTimeDescription(),
        )
        // No views exist yet. The stored data will be read by createOverlayView and by later
        // updates.
        if(overlayRootView == null) {
            return
        }
        // Only an explicit false hides the overlay, and null keeps it visible.
        if(carMapOverlaydata.showOverlayView == false) {
            overlaySecondRootView.visibility = View.GONE
            return
        }
        overlaySecondRootView.visibility = View.VISIBLE


        // Size-dependent layout is redone only when the message carries a scale. Otherwise the
        // sizes from the last scaled message stay. For example, a scale of 1.5 gives the rest stop
        // card a zoom of 96.
        carMapOverlaydata.scale?.let {
            mapScale = it.toFloat()
            DensityHelper.setMapScale(mapScale.toDouble())
            carOverlayContentController.setScale(mapScale)

            restStopLandscapeView.setZoom((64 * mapScale).toInt())
            val dim = intToPx(48)

            val cl0 = overlayBottomContainer.layoutParams
            cl0.height = dim

            overlayBottomContainer.layoutParams = cl0
            addressView.applySizes()
            val cl1 = cloneLayerOverlayBottomContainer.layoutParams

            cl1.height = dim
            cloneLayerOverlayBottomContainer.layoutParams = cl1
            // The sticky row gets floatToPx(12f) side margins only if it has alerts when a scaled
            // message arrives. Messages without a scale do not recompute these margins.
            val hasStickyAlerts = if(carMapOverlaydata.stickyAlerts.isEmpty()) false else true
            val stickyAlertContainerMargin = if(hasStickyAlerts) floatToPx(24f / 2) else 0
            // The cast requires the container's layout params to be FrameLayout.LayoutParams.
            val slp = stickyAlertContainer.layoutParams as FrameLayout.LayoutParams
            val bottomMargin = 30
            slp.setMargins(stickyAlertContainerMargin, 0, stickyAlertContainerMargin, intToPx(bottomMargin))
            stickyAlertContainer.layoutParams = slp
        }
        // Defaults for absent fields are mode 0, HUD not connected, no overspeed, system GPS speed
        // on, and effect mode 1.
        val isDarkMode = carMapOverlaydata.darkMode
        val modeSpeedLimitHUD = carMapOverlaydata.speedAndLimitMode?:0
        val isHudConnected = carMapOverlaydata.hudConnected?:false
        val isAlarmOverspeed = carMapOverlaydata.overSpeed?:false
        val usingSystemGPSSpeed = carMapOverlaydata.usingSystemGPSSpeed?:true
        val isOverspeedBlinking = carMapOverlaydata.overSpeed?:false
        val overSpeedEffectMode = carMapOverlaydata.overspeedMode?:1
        // Effect mode 0 hides both overspeed layers, and 1 shows only the top strip. Mode 2, or
        // any other value, shows only the full layer.
        when (overSpeedEffectMode) {
            0 -> {
                overspeedFullView.visibility = View.GONE
                overspeedJustTopView.visibility = View.GONE
            }
            1 -> {
                overspeedFullView.visibility = View.GONE
                overspeedJustTopView.visibility = View.VISIBLE
            }
            2 -> {
                overspeedFullView.visibility = View.VISIBLE
                overspeedJustTopView.visibility = View.GONE
            }
            else -> {
                overspeedFullView.visibility = View.VISIBLE
                overspeedJustTopView.visibility = View.GONE
            }
        }
        // Shown only when overSpeed is true and the phase set by the last createOverlayView is on.
        // This method never flips the phase.
        if (isOverspeedBlinking && overspeedBlinking) {
            overspeedEffectView.visibility = View.VISIBLE

        } else {
            overspeedEffectView.visibility = View.GONE

        }

        val speedWidgetAACPScale = carMapOverlaydata.speedWidgetAACPScale?:1.0
        // Every setter below is called on each update, even when its value has not changed, and
        // nullable fields are passed through as null.
        carOverlayContentController.setSpeed(speedWidgetAACPScale)
        carOverlayContentController.setDisplayMode(modeSpeedLimitHUD)
        carOverlayContentController.setRoadSign(carMapOverlaydata.carTheme)
        carOverlayContentController.setSpeedLimit(carMapOverlaydata.speed)
        carOverlayContentController.setSpeedLimitTarget(carMapOverlaydata.speedLimit)
        carOverlayContentController.setSpeedAlert(carMapOverlaydata.minSpeedLimit)
        carOverlayContentController.setSpeedText(carMapOverlaydata.speedLimitTimeDescription)
        carOverlayContentController.setSpeedWarning(isHudConnected)
        carOverlayContentController.setSpeedFlashing(isAlarmOverspeed)
        carOverlayContentController.resetSpeedAndLimit(usingSystemGPSSpeed)
        carOverlayContentController.setSpeedAlarm(isDarkMode)

        val routeProgressData = carMapOverlaydata.routeProgress
        val poiOnRoutesData = carMapOverlaydata.poiOnRoutes

        val restAreaSignSizePx = DensityHelper.dpToPx(24.0, null)
        val restAreaSignMarginPx = DensityHelper.dpToPx(2.0, null)
        // If dpToPx gives 48 px for 24 dp and 4 px for 2 dp, the column is 48 + 4 * 2 = 56 px
        // wide.
        if (routeProgressData == null) {
            routeProgressWidth = 0
            rightCarOverlayContentView.visibility = View.GONE
        } else {
            routeProgressWidth = restAreaSignSizePx + (restAreaSignMarginPx * 2)

            rightCarOverlayContentView.visibility = View.VISIBLE
        }
        // Called even when the route progress is null, so the panel also receives the empty state.
        routeProgressView.setProgressSize(restAreaSignSizePx.toDouble(), restAreaSignMarginPx.toDouble())
        routeProgressView.setData(routeProgressData, poiOnRoutesData)
        val rightCarOverlayContentLp = LinearLayout.LayoutParams(routeProgressWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        // In leftMode the alert rows get no right padding. Otherwise they are padded by the column
        // width so they do not run under the column.
        val upcomingAlertContainerPadding = if (carMapOverlaydata.leftMode) 0 else routeProgressWidth
        upcomingAlertContainer.setPadding(0, 0, upcomingAlertContainerPadding, 0)
        stickyAlertContainer.setPadding(0, 0, upcomingAlertContainerPadding, 0)
        rightCarOverlayContentView.layoutParams = rightCarOverlayContentLp

        // Rebinds the rest stops from the new data, using the left panel width from the last
        // createOverlayView.
        updateRestStopViews()

        val loadingMessage = carMapOverlaydata.loadingMessage
        // Without a message, the view is hidden and its text is reset to the default text for the
        // next time it is shown.
        if (loadingMessage == null) {
            loadingMessageView.visibility = View.GONE
            loadingMessageTextView.text = "Đang tải..."
        } else {
            loadingMessageTextView.text = loadingMessage
            loadingMessageView.visibility = View.VISIBLE
        }

        val toastMessageData = carMapOverlaydata.toastMessage
        if (toastMessageData == null) {
            carOverlayContentController.toastBackgroundView.visibility = View.GONE
        } else {
            carOverlayContentController.toastBackgroundView.visibility = View.VISIBLE

            // A missing color gives black. A string that Color.parseColor rejects throws
            // IllegalArgumentException, which is not caught here, so the updates after this line
            // are skipped for that message.
            val messageColor = toastMessageData.titleColorHexCode?.let { Color.parseColor(it) }?: Color.BLACK
            val haveLoading = toastMessageData.haveLoading?:false

            if (haveLoading) {
                carOverlayContentController.toastLoading.visibility = View.VISIBLE
            } else{
                carOverlayContentController.toastLoading.visibility = View.GONE

            }
            carOverlayContentController.toastMessageTextView.setTextColor(messageColor)
            carOverlayContentController.toastMessageTextView.text = toastMessageData.message
        }
        addressView.bind(
            carMapOverlaydata.roadName,
            carMapOverlaydata.roadAddress,
            carMapOverlaydata.darkMode,
            carMapOverlaydata.addressExpanded,
            carMapOverlaydata.addressModelView
        )
        // Alert views are created with the overlay root's Context, the same one the layout was
        // inflated with.
        val context: Context = overlayRootView!!.context
        // handle update upcoming alert
        val alertList = carMapOverlaydata.upcomingAlerts
        if (alertList.isEmpty()) {
            upcomingAlertContainer.removeAllViews()
            upcomingAlertViews.clear()
        } else {
            // The view pool is grown or shrunk to the list size before binding, so existing views
            // are reused. For example, with 3 views and 1 alert, indices 2 and then 1 are removed
            // from the end, and view 0 is bound again.
            if (upcomingAlertViews.size != alertList.size) {
                if (upcomingAlertViews.size < alertList.size) {
                    for (i in 0 until alertList.size - upcomingAlertViews.size) {
                        // Inflated with no parent, so the XML root's layout_ attributes are
                        // dropped and the container supplies default params on addView.
                        val _overlayRootView = LayoutInflater.from(context).inflate(R.layout.aa_vm_upcoming_speed_limit_layout, null)
                        val uView = UpcomingSpeedLimitView(_overlayRootView)
                        upcomingAlertViews.add(uView)
                        upcomingAlertContainer.addView(uView.rootView)
                    }
                } else {
                    for (i in upcomingAlertViews.size - 1 downTo alertList.size) {
                        val uView = upcomingAlertViews[i]
                        upcomingAlertContainer.removeView(uView.rootView)
                        upcomingAlertViews.removeAt(i)
                    }
                }
            }
            // resizeLayout runs on every update, including for reused views, so a new scale
            // reaches them too.
            for (i in 0 until alertList.size) {
                val uView = upcomingAlertViews[i]
                uView.resizeLayout()
                uView.bind(alertList[i])
            }
        }

        // handle update sticky alert
        val stickyAlertList = carMapOverlaydata.stickyAlerts
        if (stickyAlertList.isEmpty()) {
            stickyAlertContainer.removeAllViews()
            stickyAlertViews.clear()
        } else {
            // Uses the same grow-or-shrink reconciliation as the upcoming alerts, with plain
            // ImageViews as the pool.
            if (stickyAlertViews.size != stickyAlertList.size) {
                if (stickyAlertViews.size < stickyAlertList.size) {
                    var i = 0
                    val addCount = stickyAlertList.size - stickyAlertViews.size
                    while (i < addCount) {
                        val stickyImage = ImageView(context)

                        stickyAlertViews.add(stickyImage)
                        stickyAlertContainer.addView(stickyImage)
                        i++
                    }
                } else {
                    var i = stickyAlertViews.size - 1
                    while (i >= stickyAlertList.size) {
                        val uView = stickyAlertViews[i]
                        stickyAlertContainer.removeView(uView)
                        stickyAlertViews.removeAt(i)
                        i--
                    }
                }
            }
            for (i in stickyAlertList.indices) {
                val imageView = stickyAlertViews[i]
                setSize(imageView, floatToPx(48f), floatToPx(48f))
                // Every view except the last gets an intToPx(8) gap, passed as the first or second
                // margin argument depending on leftMode. The last view's margins are left
                // untouched, so a reused view keeps any gap it had before.
                if (i != stickyAlertList.size -1) {
                    if (carMapOverlaydata.leftMode) {
                        setHorizontalMargins(imageView, 0, intToPx(8))
                    } else {
                        setHorizontalMargins(imageView, intToPx(8), 0)
                    }


                }
                val cacheResult = stickyAlertList[i]
                // The cached bitmap looked up by id is tried first, then the base64 data. If both
                // give null, the ImageView keeps the bitmap it already showed.
                var bitmap = cacheResult.imageId?.let { BitmapLoader.getBitmapById(it) }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                } else {
                    bitmap = BitmapLoader.getBitmapByBase64(cacheResult.imageBase64Data)
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
        }
        val viewMode = carMapOverlaydata.tpmsViewMode?:0
        carOverlayContentController.updateTpms(carMapOverlaydata.tpmsInfos, viewMode)

        carOverlayContentController.setEmergencyInfo(carMapOverlaydata.callEmergencyInfo)
        val laneInfo = carMapOverlaydata.laneInfo
        // With no lanes, the lane images are cleared but the speed limits are passed on unchanged,
        // and they may be null.
        if (laneInfo == null || laneInfo.isEmpty()) {
            carOverlayContentController.setLaneImages(ArrayList<String>())
            carOverlayContentController.setLaneNumbers(carMapOverlaydata.laneSpeedLimits)
        } else {
            carOverlayContentController.setLaneImages(laneInfo)
            val laneSpeedLimit = carMapOverlaydata.laneSpeedLimits
            // Per-lane limits are sent only when there is exactly one per lane. For example, 3
            // lanes with 2 limits send an empty list.
            val checkLaneSpeedLimitValid = laneSpeedLimit != null && laneInfo.size == laneSpeedLimit.size
            carOverlayContentController.setLaneNumbers(if (checkLaneSpeedLimitValid) laneSpeedLimit else ArrayList<Int>())
        }
        val isMirrored = carMapOverlaydata.leftMode
        carOverlayContentController.setRightPadding(routeProgressWidth)
        carOverlayContentController.setMirrored(isMirrored)
        // leftMode maps to LTR and normal mode to RTL, so in normal mode the four containers lay
        // out their children from the right edge.
        val currentLayoutDirection = if (isMirrored) { View.LAYOUT_DIRECTION_LTR } else {View.LAYOUT_DIRECTION_RTL }
        overlayBottomContainer.layoutDirection = currentLayoutDirection
        cloneLayerOverlayBottomContainer.layoutDirection = currentLayoutDirection
        upcomingAlertContainer.layoutDirection = currentLayoutDirection
        stickyAlertContainer.layoutDirection = currentLayoutDirection
    }

    /**
     * Chooses between the toll layout and the rest area pair, for both the left card and the top
     * panel. It reads carMapOverlaydata, so it throws if called before the first updateFromJson.
     * The top panel gets the signs only when there is no left panel, and when a left panel exists
     * its highlights are cleared instead.
     */
    fun updateRestStopViews() {
        val restAreaHighlightIndex = carMapOverlaydata.restAreaHighlightIndexes?: emptyList()
        val tollStationInfo = carMapOverlaydata.tollStationInfo
        val restAreaInfo = carMapOverlaydata.restAreaInfo
        val nextRestAreaInfo = carMapOverlaydata.nextRestAreaInfo
        if (tollStationInfo == null) {
            restStopLandscapeView.bindRestStop(restAreaInfo, nextRestAreaInfo, restAreaHighlightIndex)
        } else {
            // With a toll station, one rest area is shown alongside it: the current one, or the
            // next one when there is no current one.
            restStopLandscapeView.bindTollStop(tollStationInfo, restAreaInfo?: nextRestAreaInfo, restAreaHighlightIndex)
        }
        val hasLeftPanel = leftPanelWidthOriginal > 0

        if (hasLeftPanel) {
            HudTopPanel.clearRestStopHighlights(carOverlayContentController)
        } else if (tollStationInfo != null) {
            carOverlayContentController.setRestStopSignSet(tollStationInfo, restAreaInfo?: nextRestAreaInfo, restAreaHighlightIndex)
        } else { carOverlayContentController.setRestStopSignPair(restAreaInfo, nextRestAreaInfo, restAreaHighlightIndex)



        }
    }

    /**
     * The body is empty, so every logDebug call in this class discards its message.
     */
    fun logDebug(message: String) {
    }
}

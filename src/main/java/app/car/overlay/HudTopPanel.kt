/*
 * Drives the top strip of a heads-up overlay: a speed/limit panel, two lane-guidance rows, a
 * rest-stop card, tire-pressure views, an emergency panel and a toast area, all looked up once
 * from one root view. Callers push data through the setters. The width setters, TPMS mode and
 * emergency info only store pixel amounts, and `setLaneImages` and `setLaneNumbers` later subtract
 * them to decide which lane row gets the content. `displayMode` picks which of the two speed
 * panels (V2 or V3) the speed setters forward to. Padding and mode should therefore be set before
 * the calls that read them.
 */
package app.car.overlay

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import app.car.model.CarCallEmergencyInfo
import app.car.model.CarTheme
import app.car.model.RestAreaInfo
import app.car.model.CPTireInfoV2
import app.car.model.TollStationInfo

import app.dashboard.CallEmergencyPanel
import app.dashboard.LaneInfoPanel
import app.dashboard.RestStopCardView
import app.dashboard.SpeedInfoView
import app.dashboard.SpeedLimitBadge
import app.dashboard.SpeedLimitPanel
import app.dashboard.TpmsSmallView
import app.dashboard.TpmsView



import vn.dorletro.live.R

class HudTopPanel(private val rootView: View) {
    /**
     * The speed panels and lane rows are looked up inside this container; the rest-stop, toast,
     * TPMS and emergency views are looked up from the whole root.
     */
    val view: View = rootView.findViewById(R.id.aa_vm_top_container)
    val directionContainer: View = view.findViewById(R.id.aa_vm_top_direction_container)

    // Rest Stop
    val restStopContainer: View = rootView.findViewById(R.id.aa_vm_rest_stop_container)
    // Toast Info
    val toastBackgroundView: View = rootView.findViewById(R.id.aa_vm_toast_message_background_view)
    val toastMessageTextView: TextView = rootView.findViewById(R.id.aa_vm_toast_message_text_view)
    val toastLoading: ProgressBar = rootView.findViewById(R.id.aa_vm_toast_loading)

    // Speed Info
    private val speedAndLimitV3View = SpeedLimitPanel(view.findViewById(R.id.aa_vm_speed_and_limit_view_v3_id))
    private val speedAndLimitV2View = SpeedInfoView(view.findViewById(R.id.aa_vm_speed_and_limit_view_v2_id))
    private val laneInfoView = LaneInfoPanel(view.findViewById(R.id.aa_vm_lane_info_view_id))
    private val laneInfoSecondView = LaneInfoPanel(view.findViewById(R.id.aa_vm_lane_info_view_second_id))

    // Rest Stop Square
    private val restStopSquareView = RestStopCardView(rootView.findViewById(R.id.aa_vm_rest_stop_short_view))

    // Tpms Info
    val tpmsRootContainer: View = rootView.findViewById(R.id.aa_vm_tpms_root_container)
    private val tpmsView = TpmsView(rootView)
    private val tpmsSmallView = TpmsSmallView(rootView)

    // Emergency Info
    val emergencyInfoVew = CallEmergencyPanel(rootView)

    /**
     * Width of the lane area in pixels; 0 means "not set", and the lane setters then fall back to
     * the direction container's measured width.
     */
    private var contentWidth = 0
    /**
     * Stored by `setRightPadding` and only applied on the next `setMirrored`; it is also
     * subtracted from the free lane width.
     */
    private var rightPadding = 0
    /**
     * Pixel width reserved by the visible TPMS view: 0, intToPx(80) for the small view or
     * intToPx(110) for the large one, reset on every `updateTpms`.
     */
    private var tpmsSpacing = 0
    /**
     * Pixel width reserved for the emergency panel: intToPx(64) while emergency info is bound,
     * otherwise 0.
     */
    private var emergencyOffset = 0

    /**
     * Last value from `setScale`; only the V2 panel reads it.
     */
    private var scale = 1.0f
    /**
     * Holds the value given to `setSpeed`, which the panels use as a scale factor, not as a
     * displayed speed.
     */
    private var currentSpeed = 1f
    /**
     * Starts at 1, so the V3 panel is the active one until `setDisplayMode(2)`.
     */
    private var displayMode = 1

    /**
     * Estimated pixel width of the active speed panel. In V2 mode with factor 1.0 and
     * intToPx(148)=148, intToPx(12)=12, it gives 160; V3 asks its own root for the width.
     */
    val speedPanelWidth: Int
        get() = if (isV2Mode) {
            (currentSpeed * intToPx(148) + intToPx(12)).toInt()
        } else {
            speedAndLimitV3View.getRootWidth()
        }

    companion object {
        @JvmStatic
        fun clearRestStopHighlights(hud: HudTopPanel) {
            // Binds no rest stops and passes an empty warning set.
            val noHighlightMarkers = emptySet<Int>()
            hud.restStopSquareView.bindRestStop(null, null, noHighlightMarkers)
        }
    }

    /**
     * Shows at most one tire-pressure view. Null data hides both; mode 1 shows the small view,
     * mode 2 the large one, and any other mode hides both.
     */
    fun updateTpms(tpmsData: List<CPTireInfoV2?>?, mode: Int) {
        tpmsSpacing = 0
        if (tpmsData == null) {
            tpmsView.hide()
            tpmsSmallView.hide()
        } else if (mode == 1) {
            tpmsView.hide()
            tpmsSmallView.tpmsContainer.visibility = View.VISIBLE
            (tpmsSmallView.tpmsContainer.layoutParams as LinearLayout.LayoutParams)
                .setMargins(
                    0,
                    0,
                    0,
                    0
                )
            // Reassign so the new margins take effect
            tpmsSmallView.tpmsContainer.layoutParams = tpmsSmallView.tpmsContainer.layoutParams
            // All four tires are cleared first, so a position missing from the list shows as empty
            // rather than keeping its old state.
            tpmsSmallView.tireLF.bindState(null)
            tpmsSmallView.tireRF.bindState(null)
            tpmsSmallView.tireLR.bindState(null)
            tpmsSmallView.tireRR.bindState(null)
            // Entries are matched by position 0–3 (LF, RF, LR, RR). Null entries and other
            // positions are ignored, and if a position repeats, the last entry wins.
            tpmsData.forEach {
                if (it?.position == 0) tpmsSmallView.tireLF.bindState(it)
                if (it?.position == 1) tpmsSmallView.tireRF.bindState(it)
                if (it?.position == 2) tpmsSmallView.tireLR.bindState(it)
                if (it?.position == 3) tpmsSmallView.tireRR.bindState(it)
            }
            // Reserves the small view's width so the lane fit test leaves room for it.
            tpmsSpacing = intToPx(80)
        } else if (mode != 2) {
            tpmsView.hide()
            tpmsSmallView.hide()
        } else {
            tpmsView.tpmsContainer.visibility = View.VISIBLE
            (tpmsView.tpmsContainer.layoutParams as LinearLayout.LayoutParams)
                .setMargins(
                    0,
                    0,
                    0,
                    0
                )
            // Reassign so the new margins take effect
            tpmsView.tpmsContainer.layoutParams = tpmsView.tpmsContainer.layoutParams
            tpmsView.tireLF.bindState(null)
            tpmsView.tireRF.bindState(null)
            tpmsView.tireLR.bindState(null)
            tpmsView.tireRR.bindState(null)
            tpmsData.forEach {
                if (it?.position == 0) tpmsView.tireLF.bindState(it)
                if (it?.position == 1) tpmsView.tireRF.bindState(it)
                if (it?.position == 2) tpmsView.tireLR.bindState(it)
                if (it?.position == 3) tpmsView.tireRR.bindState(it)
            }
            // The large view reserves more width, and the small one is hidden so only one tire
            // display shows.
            tpmsSpacing = intToPx(110)
            tpmsSmallView.hide()
        }
    }

    /**
     * Flips which side the direction content, rest stop and TPMS sit on. TPMS always takes the
     * direction opposite to the other two, and only the unmirrored layout gives the rest stop a
     * right margin.
     */
    fun setMirrored(reversed: Boolean) {
        if (reversed) {
            directionContainer.layoutDirection = View.LAYOUT_DIRECTION_LTR
            restStopContainer.layoutDirection = View.LAYOUT_DIRECTION_LTR
            tpmsRootContainer.layoutDirection = View.LAYOUT_DIRECTION_RTL
            laneInfoSecondView.rootLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            (restStopContainer.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, 0)
        } else {
            directionContainer.layoutDirection = View.LAYOUT_DIRECTION_RTL
            restStopContainer.layoutDirection = View.LAYOUT_DIRECTION_RTL
            tpmsRootContainer.layoutDirection = View.LAYOUT_DIRECTION_LTR
            laneInfoSecondView.rootLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            (restStopContainer.layoutParams as LinearLayout.LayoutParams).setMargins(
                0, 0, rightPadding, 0
            )
        }
        // Reassign so the new margins take effect
        restStopContainer.layoutParams = restStopContainer.layoutParams
        // Applied in both branches, using whatever `rightPadding` held at call time.
        directionContainer.setPadding(0, 0, rightPadding, 0)
        speedAndLimitV3View.applyLeftAligned(reversed)
    }


    /**
     * In V2 mode the panel gets the factor plus a density-derived scale instead of the stored
     * `scale`; V3 scales against a fixed 96 px reference.
     */
    fun setSpeed(speed: Double) {
        currentSpeed = speed.toFloat()
        if (isV2Mode) {
            speedAndLimitV2View.setBaseScale(speed)
            speedAndLimitV2View.applyScale(
                DensityHelper.scaleFactor() * DensityHelper.densityFactor() * 1.0f + 0.5f
            )
        } else {
            speedAndLimitV3View.setScaleFactor(speed)
            speedAndLimitV3View.applyScale(floatToPx(96f))
        }
    }

    /**
     * Any non-null info reserves 64 px of lane width, and null frees it. The panel is bound either
     * way, so null also clears it.
     */
    fun setEmergencyInfo(info: CarCallEmergencyInfo?) {
        emergencyOffset = 0
        info?.apply { emergencyOffset = intToPx(64) }
        emergencyInfoVew.bind(info)
    }

    /**
     * Only V2 uses `s`; V3 keeps its fixed 96 px reference. The rest re-sizes the lane row
     * margins, rest-stop card, TPMS containers, emergency panel and toast from the density helper.
     */
    fun setScale(s: Float) {
        scale = s
        if (isV2Mode) {
            speedAndLimitV2View.applyScale(scale)
        } else {
            speedAndLimitV3View.applyScale(floatToPx(96f))
        }

        setVerticalMargins(laneInfoView.rootLayout, intToPx(6), intToPx(6))

        restStopSquareView.setCardWidth(floatToPx(96f))

        // The TPMS containers are forced square (height copied to width), then each tire view
        // resizes to the new box.
        tpmsView.tpmsContainer.layoutParams.apply {
            height = DensityHelper.scaledPx(111.0, null)
            width = height
        }.let {
            tpmsView.tpmsContainer.layoutParams = it
        }
        tpmsView.tireLF.resize()
        tpmsView.tireRF.resize()
        tpmsView.tireLR.resize()
        tpmsView.tireRR.resize()

        tpmsSmallView.tpmsContainer.layoutParams.apply {
            height = DensityHelper.scaledPx(80.0, null)
            width = height
        }.let {
            tpmsSmallView.tpmsContainer.layoutParams = it
        }
        tpmsSmallView.tireLF.resize()
        tpmsSmallView.tireRF.resize()
        tpmsSmallView.tireLR.resize()
        tpmsSmallView.tireRR.resize()

        emergencyInfoVew.updateLayout()

        toastLoading.layoutParams.apply {
            height = DensityHelper.scaledPx(22.0, null)
            width = height
        }.let { toastLoading.layoutParams = it }
        DensityHelper.setScaledTextSize(toastMessageTextView, 16.0, null)
    }

    /**
     * Only stores the value; the layout changes on the next `setMirrored` call.
     */
    fun setRightPadding(rightPadding: Int) {
        this.rightPadding = rightPadding
    }

    fun setRoadSign(data: CarTheme?) {
        speedAndLimitV2View.setCurrentSpeedInfo(data)
    }

    fun setSpeedAlarm(flag: Boolean) {
        if (isV2Mode) {
            speedAndLimitV2View.setCurrentSpeedHighlight(flag)
        }
    }

    /**
     * The same flag means different things per panel: pulsing speed in V2, OBD mode in V3.
     */
    fun setSpeedWarning(flag: Boolean) {
        if (isV2Mode) {
            speedAndLimitV2View.setCurrentSpeedPulsing(flag)
        } else {
            speedAndLimitV3View.setObdMode(flag)
        }
    }

    fun setSpeedFlashing(flag: Boolean) {
        if (isV2Mode) {
            speedAndLimitV2View.setCurrentSpeedOverLimit(flag)
        }
    }

    /**
     * Pass 0 to go back to using the direction container's measured width.
     */
    fun setContentWidth(width: Int) {
        contentWidth = width
    }


    /**
     * Binds toll and rest-area info together, along with the warning types to show on the card.
     */
    fun setRestStopSignSet(
        tollInfo: TollStationInfo?,
        restInfo: RestAreaInfo?,
        warningTypes: Collection<Int>
    ) {
        restStopSquareView.bindToll(tollInfo, restInfo, warningTypes)
    }

    fun setRestStopSignPair(
        first: RestAreaInfo?,
        second: RestAreaInfo?,
        warningTypes: Collection<Int>
    ) {
        restStopSquareView.bindRestStop(first, second, warningTypes)
    }

    /**
     * Only acts in V2 mode; V3 has no reset here.
     */
    fun resetSpeedAndLimit(flag: Boolean) {
        if (isV2Mode) {
            speedAndLimitV2View.resetCurrentSpeed()
        }
    }

    val isV2Mode: Boolean
        get() = displayMode == 2

    /**
     * An empty list clears both rows. Otherwise 4 ids need intToPx(4*37+24)=intToPx(172) ≤ free
     * width to go in the second row; if they don't fit, the first row gets the whole view width
     * instead.
     */
    fun setLaneImages(imageIds: List<String>) {
        val viewWidth = if (contentWidth != 0) contentWidth else directionContainer.width

        if (imageIds.isEmpty()) {
            laneInfoView.clearArrowLanes()
            laneInfoSecondView.clearArrowLanes()
            return
        }
        // Free width is what is left after the speed panel, right padding, TPMS and emergency
        // reservations; it can go negative, which forces the first row.
        val maxWidth = viewWidth - speedPanelWidth - rightPadding - tpmsSpacing - emergencyOffset
        // Lanes go to the second lane view when they all fit in the free width
        val canFit = intToPx(imageIds.size * 37 + 24) <= maxWidth
        // Ids with no bitmap are dropped from what is shown, but the fit test above still counts
        // every id.
        val drawables = imageIds.mapNotNull { id ->
            BitmapLoader.getBitmapById(id)?.let {
                ImageView(rootView.context).apply { setImageBitmap(it) }
            }
        }
        if (canFit) {
            laneInfoView.clearArrowLanes()
            laneInfoSecondView.setArrowImages(drawables)
        } else {
            laneInfoView.setAvailableWidth(viewWidth.toDouble())
            laneInfoView.setArrowImages(drawables)
            laneInfoSecondView.clearArrowLanes()
        }
    }


    /**
     * Uses the same fit rule and row choice as `setLaneImages`, but with speed-limit badges, and
     * clears both rows on null or empty input.
     */
    fun setLaneNumbers(laneNumbers: List<Int?>?) {
        val viewWidth = if (contentWidth != 0) contentWidth else directionContainer.width
        if (laneNumbers==null||laneNumbers.isEmpty()) {
            laneInfoView.clearSpeedLanes()
            laneInfoSecondView.clearSpeedLanes()
        } else {
            val maxWidth = viewWidth - speedPanelWidth - rightPadding - tpmsSpacing - emergencyOffset
            // Lanes go to the second lane view when they all fit in the free width
            val canFit = intToPx(laneNumbers.size * 37 + 24) <= maxWidth
            laneNumbers?.map { laneNum ->
                SpeedLimitBadge(rootView.context).apply {
                    // -1 and null entries are shown as 0.
                    setSpeedLimit(if (laneNum == null || laneNum == -1) 0 else laneNum)
                }
            }?.let { it ->
                if (canFit) {
                    laneInfoView.clearSpeedLanes()
                    laneInfoSecondView.setSpeedLanes(it)
                } else {
                    laneInfoView.setAvailableWidth(viewWidth.toDouble())
                    laneInfoView.setSpeedLanes(it)
                    laneInfoSecondView.clearSpeedLanes()
                }
            }
        }
    }

    /**
     * Forwards to whichever speed panel `displayMode` currently selects; the next three setters
     * follow the same pattern.
     */
    fun setSpeedAlert(minSpeed: Int?) {
        if (isV2Mode) {
            speedAndLimitV2View.setMinSpeedLimit(minSpeed)
        } else {
            speedAndLimitV3View.applyMinSpeedLimit(minSpeed)
        }
    }

    fun setSpeedLimit(speed: Int?) {
        if (isV2Mode) {
            speedAndLimitV2View.setCurrentSpeedValue(speed)
        } else {
            speedAndLimitV3View.applyCurrentSpeed(speed)
        }
    }

    fun setSpeedLimitTarget(speedLimit: Int?) {
        if (isV2Mode) {
            speedAndLimitV2View.setSpeedLimit(speedLimit)
        } else {
            speedAndLimitV3View.applySpeedLimit(speedLimit)
        }
    }

    fun setSpeedText(text: String?) {
        if (isV2Mode) {
            speedAndLimitV2View.setSpeedLimitDescription(text)
        } else {
            speedAndLimitV3View.applySpeedLimitText(text)
        }
    }

    /**
     * Modes 0 and 1 keep V3, with alerts on only for 1. Panels swap only when the mode crosses to
     * or from 2, and the stored factor is then applied again to the panel being shown.
     */
    fun setDisplayMode(mode: Int) {
        if (mode == 0 || mode == 1) {
            speedAndLimitV3View.applyAlertEnabled(mode == 1)
            if (displayMode == 2) {
                speedAndLimitV3View.show()
                speedAndLimitV3View.setScaleFactor(currentSpeed.toDouble())
                speedAndLimitV3View.applyScale(floatToPx(96f))
                speedAndLimitV2View.hide()
            }
        } else if (displayMode != 2) {
            speedAndLimitV3View.hide()
            speedAndLimitV2View.show()
            speedAndLimitV2View.setBaseScale(currentSpeed.toDouble())
            speedAndLimitV2View.applyScale(
                DensityHelper.scaleFactor() * DensityHelper.densityFactor() * 1.0f + 0.5f
            )
        }
        // Stored last, because the branches above compare against the previous mode.
        displayMode = mode
    }
}

/*
 * Coordinates a speed widget stack: a speed-limit sign, a current-speed readout over a progress
 * ring and glow bubble, an optional minimum-limit badge and a time description. Each apply setter
 * stores its value, pushes it to its child view, then calls updateSpeedGauge, applyScale or
 * updateLayout. applyScale sizes the root from which extras are present and recomputes the child
 * pixel sizes. updateLayout places the sign and the readout in opposite corners, swapping which
 * one is large when alerts are on and a limit is known. updateSpeedGauge turns speed against limit
 * into ring progress and a glow colour.
 */
package app.dashboard

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.car.overlay.floatToPx
import vn.dorletro.live.R

class SpeedLimitPanel(private val rootView: View) {

    var speedViewStack    = rootView.findViewById<View>(R.id.aa_vm_speed_and_limit_stack)
    var speedLimitView    = SpeedLimitView(rootView.findViewById(R.id.aa_vm_speed_limit_v3_id))
    var minSpeedLimitView = MinSpeedLimitPanel(rootView.findViewById(R.id.aa_vm_min_speed_limit_id))
    var speedViewV3Container = rootView.findViewById<View>(R.id.aa_vm_speed_v3_id)
    var speedLimitDescriptionView = SpeedLimitDescriptionView(
        rootView.findViewById(R.id.aa_vm_speed_limit_description_view_id)
    )
    var layoutConstraintLeftSpeedLimitDescription =
        rootView.findViewById<View>(R.id.aa_vm_layout_constraint_left_speed_limit_description)
    var layoutConstraintWidthAtRightMinSpeedView =
        rootView.findViewById<View>(R.id.aa_vm_layout_constraint_width_at_right_min_speed_view_id)
    var backgroundBubbleContainer =
        rootView.findViewById<LinearLayout>(R.id.aa_vm_speed_bubble_background_container)
    /**
     * These three views are created in code and attached to their containers in init.
     */
    var speedBubbleBackgroundView = BubbleBackgroundView(backgroundBubbleContainer.context)

    var speedOBDV3ContainerView =
        rootView.findViewById<android.widget.LinearLayout>(R.id.aa_vm_speed_ODB_v3_container)
    var speedOBDView = ProgressRingView(speedOBDV3ContainerView.context)
    var speedContainerView =
        rootView.findViewById<android.widget.LinearLayout>(R.id.aa_vm_speed_background_container)
    var speedGaugeView = ProgressRingView(speedContainerView.context)
    var speedInfoView  = SpeedPanel(rootView.findViewById(R.id.aa_vm_current_speed_id))

    private var alertEnabled: Boolean = false
    private var leftAligned: Boolean = true
    private var currentSpeed: Float? = 0f
    /**
     * A null or 0 limit means no limit. The minimum limit and the description are then dropped,
     * and the glow target becomes 0, which is transparent.
     */
    private var speedLimit: Float? = 0f
    private var speedLimitText: String? = null
    /**
     * Stored as null rather than 0, because applyScale picks widths and spacer visibility from
     * null checks.
     */
    private var minSpeedLimit: Int? = null
    private var scale: Double = 1.0
    /**
     * These are pixel sizes written by applyScale and read by updateLayout. The defaults only hold
     * until init runs applyScale.
     */
    private var limitSize: Float = 86f
    private var minLimitSize: Float = 50f
    private var speedSize: Float = 46f
    private var normalColor: Int = Color.BLUE
    private var warningColor: Int = Color.RED
    private var obdMode: Boolean = false

    init {
        backgroundBubbleContainer.addView(speedBubbleBackgroundView)
        speedOBDV3ContainerView.addView(speedOBDView)
        speedContainerView.addView(speedGaugeView)
        // Runs after the child views are attached, giving the initial root size and a first layout
        // pass.
        applyScale(floatToPx(96f))
    }

    fun applyCurrentSpeed(value: Int?) {
        currentSpeed = value?.toFloat()
        speedInfoView.setSpeed(value)
        updateSpeedGauge()
    }

    fun applySpeedLimit(value: Int?) {
        speedLimit = value?.toFloat()
        speedLimitView.updateSpeedLimit(value)
        updateSpeedGauge()
        if (alertEnabled) updateLayout()
    }

    fun applyMinSpeedLimit(value: Int?) {
        // Presence is compared before the zero and missing-limit rules are applied. So going from
        // null to 0 counts as a change, even though 0 is then stored as null.
        val presenceChanged = (minSpeedLimit == null && value != null) || (minSpeedLimit != null && value == null)
        minSpeedLimit = value
        if (value == 0) minSpeedLimit = null
        // A minimum limit only survives when a nonzero speed limit was already stored by
        // applySpeedLimit.
        if (speedLimit == null || speedLimit == 0f) minSpeedLimit = null
        minSpeedLimitView.setMinSpeedLimit(minSpeedLimit)
        if (presenceChanged) applyScale(floatToPx(96f))
    }

    fun applySpeedLimitText(value: String?) {
        // As with the minimum limit, the description is kept only while a nonzero speed limit is
        // stored.
        speedLimitText = if (speedLimit == null || speedLimit == 0f) null else value
        if (speedLimitText.isNullOrEmpty()) speedLimitText = null
        speedLimitDescriptionView.setDescription(speedLimitText)
        // Always rescales, since the description decides the panel height and the right spacer.
        applyScale(floatToPx(96f))
    }

    fun applyAlertEnabled(enabled: Boolean) {
        alertEnabled = enabled
        updateLayout()
    }

    fun applyLeftAligned(left: Boolean) {
        leftAligned = left
        updateLayout()
    }

    fun applyScale(size: Int) {
        // s is the size relative to 96 px, times the scale factor. For example, size 192 with
        // scale 1.0 gives s = 2.
        val s = size.toFloat() / 96f * scale.toFloat()
        // Widths are in base units: 141 with a minimum limit, otherwise 94 without a description
        // or 124 with one. The height grows from 96 to 116 with a description. With s = 2 and only
        // a description, the root becomes 248 by 232 px.
        val maxW = if (minSpeedLimit != null) 141f else if (speedLimitText == null) 94f else 124f
        val maxH = if (speedLimitText == null) 96f else 116f
        // The right spacer only shows when a description is present and no minimum-limit badge
        // occupies that side.
        layoutConstraintWidthAtRightMinSpeedView.setVisibility(
            if (speedLimitText != null && minSpeedLimit == null) View.VISIBLE else View.GONE
        )
        rootView.layoutParams.width  = (maxW * s).toInt()
        rootView.layoutParams.height = (maxH * s).toInt()
        speedViewStack.layoutParams.height = (96f * s).toInt()
        layoutConstraintLeftSpeedLimitDescription.layoutParams.width = (30 * s).toInt()
        layoutConstraintWidthAtRightMinSpeedView.layoutParams.width  = (25 * s).toInt()
        limitSize    = 86f * s
        minLimitSize = 46f * s
        speedSize    = 44f * s
        // The description's unit is s*20 px, and its text scale is 11 times the scale factor.
        speedLimitDescriptionView.updateSize((s * 20f).toInt(), scale * 11.0)
        updateLayout()
    }

    fun hide() {
        rootView.setVisibility(View.GONE)
    }

    fun show() {
        rootView.setVisibility(View.VISIBLE)
    }

    /**
     * Pixel sizes from applyScale keep the old factor until applyScale runs again, while
     * updateLayout passes the new factor straight to child resizes.
     */
    fun setScaleFactor(value: Double) {
        scale = value
        updateLayout()
    }

    /**
     * Read only by layoutSpeedInfo, which swaps the OBD ring for the bubble, gauge and readout.
     */
    fun setObdMode(enabled: Boolean) {
        obdMode = enabled
        updateLayout()
    }

    // ─── Layout ----------------------------------────---------

    fun getRootWidth() = (rootView.layoutParams as LinearLayout.LayoutParams).width

    fun updateLayout() {
        val alert      = alertEnabled
        val alertLeft  = leftAligned
        val speedInfo  = speedInfoView
        // The large-sign layout needs alerts on and a non-null limit. A limit of 0 still passes
        // this check.
        val hasLimit   = alert && speedLimit != null

        // The speed limit sign and the current speed sit in opposite corners of the stack.
        if (hasLimit) {
            speedLimitView.resize(limitSize.toInt(), scale.toFloat(), 30f)
            layoutSpeedInfo(minLimitSize.toInt(), 14f)
            // The readout sits above its container, and the sign sits lowest, under the smaller
            // speed bubble.
            speedInfo.rootView.setZ(10f)
            speedViewV3Container.setZ(9f)
            speedLimitView.rootView.setZ(8f)
            (speedLimitView.rootView.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = if (alertLeft) Gravity.LEFT  or Gravity.TOP
                          else          Gravity.RIGHT or Gravity.TOP
                speedLimitView.rootView.layoutParams = this
            }
            (speedViewV3Container.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = if (alertLeft) Gravity.RIGHT or Gravity.BOTTOM
                          else          Gravity.LEFT  or Gravity.BOTTOM
                speedViewV3Container.layoutParams = this
            }
        } else {
            // Without the large-sign layout, the readout takes the large size. The sign shrinks to
            // the speed size and is drawn on top with Z 11.
            layoutSpeedInfo(limitSize.toInt(), 24f)
            speedLimitView.resize(speedSize.toInt(), scale.toFloat(), 14f)
            speedInfo.rootView.setZ(10f)
            speedViewV3Container.setZ(9f)
            speedLimitView.rootView.setZ(11f)
            (speedViewV3Container.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = if (alertLeft) Gravity.LEFT  or Gravity.TOP
                          else          Gravity.RIGHT or Gravity.TOP
                speedViewV3Container.layoutParams = this
            }
            (speedLimitView.rootView.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = if (alertLeft) Gravity.RIGHT or Gravity.BOTTOM
                          else          Gravity.LEFT  or Gravity.BOTTOM
                speedLimitView.rootView.layoutParams = this
            }
        }

        // The minimum badge is resized in both branches, always from the speed size.
        minSpeedLimitView.resize(speedSize.toInt(), 14.0, scale)
        speedViewStack.requestLayout()
    }

    fun updateSpeedGauge() {
        val current = currentSpeed
        val limit   = speedLimit
        // Progress is current divided by limit, so it exceeds 1 over the limit: 66 in a 60 zone
        // gives 1.1. A missing speed or missing limit gives 0.
        val progress = if (current == null || limit == null || limit <= 0f) 0f
                       else (current / limit).toFloat()
        speedGaugeView.setProgress(progress)
        // Glow shifts from the normal colour through orange to the warning colour as the limit is approached and passed.
        val target = when {
            speedLimit == null || speedLimit == 0f -> 0
            else -> {
                // remaining is the limit minus the speed, with a null speed counted as 0.
                val remaining = (speedLimit ?: 0f) - (currentSpeed ?: 0f)
                // With alerts off, a stopped vehicle gets a translucent dark colour. With alerts
                // on, it gets 0, which is transparent.
                val idleColor = if (alertEnabled) 0 else Color.argb(77, 28, 42, 69)
                val orange = Color.rgb(255, 94, 0)
                // With limit 60: speed 50 gives the normal colour, 57 (remaining 3) blends 40%
                // toward orange, 60 is pure orange, 60.5 is halfway to the warning colour, and 61
                // or more is full warning.
                if (currentSpeed == 0f)       idleColor
                else if (remaining > 5f)      normalColor
                else if (remaining in 1f..5f) blendColor(normalColor, orange, 1f - remaining / 5f)
                else                          blendColor(orange, warningColor, Math.min(-remaining, 1f))
            }
        }
        speedBubbleBackgroundView.setGlowColor(target)
    }

    /**
     * Blends each ARGB channel linearly, where factor 0 gives from and 1 gives to. Truncation is
     * toward zero, so red going from 0 to 255 at 0.4 gives 102.
     */
    private fun blendColor(from: Int, to: Int, factor: Float): Int {
        val r = Color.red(from)   + ((Color.red(to)   - Color.red(from))   * factor).toInt()
        val g = Color.green(from) + ((Color.green(to) - Color.green(from)) * factor).toInt()
        val b = Color.blue(from)  + ((Color.blue(to)  - Color.blue(from))  * factor).toInt()
        val a = Color.alpha(from) + ((Color.alpha(to) - Color.alpha(from)) * factor).toInt()
        return Color.argb(a, r, g, b)
    }

    // ─── Helpers ----------------------------------────────---

    private fun layoutSpeedInfo(size: Int, widthPercent: Float) {
        (speedViewV3Container.layoutParams as FrameLayout.LayoutParams).apply {
            // The container is square, using the same size for width and height.
            width = size; height = size
            speedViewV3Container.layoutParams = this
        }
        // Readout content scales as 70 per 86 of the container, so a size of 86 gives 70.
        speedInfoView.resize(70 * (size / 86f), widthPercent, scale.toFloat())
        // OBD mode shows only the OBD ring container and hides the bubble, gauge and readout.
        // Otherwise the reverse applies.
        if (obdMode) {
            speedOBDV3ContainerView.setVisibility(View.VISIBLE)
            speedBubbleBackgroundView.setVisibility(View.GONE)
            speedContainerView.setVisibility(View.GONE)
            speedInfoView.rootView.setVisibility(View.GONE)
        } else {
            speedBubbleBackgroundView.setVisibility(View.VISIBLE)
            speedContainerView.setVisibility(View.VISIBLE)
            speedInfoView.rootView.setVisibility(View.VISIBLE)
            speedOBDV3ContainerView.setVisibility(View.GONE)
        }
    }

}

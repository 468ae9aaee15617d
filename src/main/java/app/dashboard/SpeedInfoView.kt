/*
 * Coordinates the current-speed, speed-limit, minimum-speed-limit and description panels, and
 * sizes three spacer views around them. Sizes come from baseScale times the scale passed to
 * applyScale. setBaseScale only stores its value, so it takes effect at the next applyScale. The
 * minimum limit and the description appear only after a nonzero speed limit has been set, so
 * setSpeedLimit must come before them.
 */
package app.dashboard

import android.view.View
import android.widget.LinearLayout
import app.car.model.CarTheme
import app.car.overlay.floatToPx
import vn.dorletro.live.R

internal class SpeedInfoView(private val rootView: View) {

    private val currentSpeedView: SpeedPanel2 = rootView.findViewById<View>(R.id.aa_vm_current_speed_view_v2_id).let(::SpeedPanel2)
    private val speedLimitView: SpeedLimitCompactView = rootView.findViewById<View>(R.id.aa_vm_speed_limit_view_v2_id).let(::SpeedLimitCompactView)
    val minSpeedLimitView = rootView.findViewById<View>(R.id.aa_vm_min_speed_limit_id).let(::MinSpeedLimitPanel)
    val speedLimitDescriptionView = rootView.findViewById<View>(R.id.aa_vm_speed_limit_description_view_id).let(::SpeedLimitDescriptionView)
    val speedLimitLeftLayoutConstraint: View = rootView.findViewById(R.id.aa_vm_speed_limit_left_layout_constraint)
    val minSpeedLimitBottomLayoutConstraint: View = rootView.findViewById(R.id.aa_vm_min_speed_limit_bottom_layout_constraint)
    val speedLimitHeightLayoutConstraint: View = rootView.findViewById(R.id.aa_vm_speed_limit_height_layout_constraint)
    private var scale: Float = 1.0f
    private var baseScale: Double = 1.0

    /**
     * Starts at 0, which the gating in setMinSpeedLimit and setSpeedLimitDescription treats the
     * same as no limit.
     */
    private var speedLimit: Int? = 0

    private var speedLimitDescriptionText: String? = null

    private var minSpeedLimit: Int? = null

    fun setSpeedLimit(value: Int?) {
        speedLimit = value
        speedLimitView.updateSpeedLimit(value)
    }

    /**
     * With speedLimit 80, a value of 60 is shown. A null or zero speedLimit, or a value of 0,
     * hides the panel and its bottom spacer.
     */
    fun setMinSpeedLimit(value: Int?) {
        if (speedLimit == null || speedLimit == 0) {
            minSpeedLimit = null
        } else {
            minSpeedLimit = value
        }

        // A min speed limit of 0 is not shown
        if (value != null && value == 0) {
            minSpeedLimit = null
        }

        minSpeedLimitBottomLayoutConstraint.visibility = if (minSpeedLimit == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        minSpeedLimitView.setMinSpeedLimit(minSpeedLimit)
    }

    /**
     * An empty description is treated like null, so the left spacer is hidden.
     */
    fun setSpeedLimitDescription(description: String?) {
        if (speedLimit == null || speedLimit == 0) {
            speedLimitDescriptionText = null
        } else {
            speedLimitDescriptionText = description
        }
        // Only show description if it's not null or empty
        if (speedLimitDescriptionText.isNullOrEmpty()) {
            speedLimitDescriptionText = null
        }
        speedLimitLeftLayoutConstraint.visibility = if (speedLimitDescriptionText == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        speedLimitDescriptionView.setDescription(speedLimitDescriptionText)

        // Reruns applyScale because the side gap depends on whether a description is present.
        applyScale(scale)
    }

    fun hide() {
        rootView.visibility = View.GONE
    }

    fun show() {
        rootView.visibility = View.VISIBLE
    }

    /**
     * The current-speed and speed-limit panels use baseScale only, while the description, the
     * minimum limit and the card size also include speedInfoScale.
     */
    fun applyScale(speedInfoScale: Float) {
        scale = speedInfoScale
        val totalScale = baseScale * speedInfoScale

        currentSpeedView.applyScale(baseScale * 26.0, baseScale)
        speedLimitView.resize(baseScale * 30.0, baseScale)
        speedLimitDescriptionView.updateSize((18.0 * totalScale).toInt(), baseScale * 11.0)
        minSpeedLimitView.resize((36.0 * totalScale).toInt(), 20.0, baseScale)

        val singleLineHeight = (floatToPx(72.0f) * baseScale).toInt()
        val cardSize = (84.60000000000001 * totalScale).toInt()
        // With a description, the gap centres the single-line block inside the card. For example,
        // cardSize 84 with a single-line height of 60 gives (84 - 60 - 8) / 2 = 8.
        val sideGap = if (speedLimitDescriptionText == null) {
            0
        } else {
            (cardSize - singleLineHeight - 8) / 2
        }
        (speedLimitLeftLayoutConstraint.layoutParams as LinearLayout.LayoutParams).apply {
            width = sideGap
        }.also(speedLimitLeftLayoutConstraint::setLayoutParams)
        (speedLimitHeightLayoutConstraint.layoutParams).apply {
            height = singleLineHeight
        }.also(speedLimitHeightLayoutConstraint::setLayoutParams)
        (minSpeedLimitBottomLayoutConstraint.layoutParams).apply {
            // The width is the single-line height plus one side gap on each side.
            width = singleLineHeight + sideGap * 2
            height = (20.0 * totalScale).toInt()
        }.also(minSpeedLimitBottomLayoutConstraint::setLayoutParams)
    }

    fun resetCurrentSpeed() {
        currentSpeedView.updateAppearance()
    }

    fun setCurrentSpeedInfo(theme: CarTheme?) {
        currentSpeedView.setGradientColors(theme)
    }

    fun setCurrentSpeedValue(speed: Int?) {
        currentSpeedView.setCurrentSpeed(speed)
    }

    fun setCurrentSpeedHighlight(highlight: Boolean) {
        currentSpeedView.setDarkMode(highlight)
    }

    fun setCurrentSpeedPulsing(highlight: Boolean) {
        currentSpeedView.setObdMode(highlight)
    }

    fun setCurrentSpeedOverLimit(overLimit: Boolean) {
        currentSpeedView.setOverLimit(overLimit)
    }

    /**
     * Only stores the value; nothing is resized until applyScale is called.
     */
    fun setBaseScale(scale: Double) {
        baseScale = scale
    }
}

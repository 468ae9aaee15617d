/*
 * Drives a vertical route progress display: a coloured progress layer, a thumb marker, a border
 * strip and a column of reminder markers, all found in or added under rootView. setProgressSize
 * sets the thumb size and left margin and resizes the fixed parts. setData pushes a
 * CarRouteProgress and a reminder list, and once customProgressView reports a non-zero height it
 * passes that height to updateProgressBar and updateReminders. Both update methods cache their
 * last inputs, including thumbSize and leftMargin, and skip all layout work when nothing has
 * changed.
 */
package app.dashboard

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.car.model.CarStepProgress
import app.car.model.CarRouteProgress
import app.car.model.CarPOIOnRoute
import app.car.overlay.BitmapLoader
import app.car.overlay.DensityHelper
import androidx.core.math.MathUtils
import kotlin.math.max
import kotlin.math.min
import vn.dorletro.aavmui.AAView.AACustomProgressView
import vn.dorletro.live.R

class ProgressPanel(private val rootView: View) {

    companion object {
        /**
         * Fallback colour used when the route's background colour code is missing or cannot be
         * parsed.
         */
        private val defaultColor = Color.parseColor("#B2BFD9")
    }

    lateinit var progressBorderView: View

    lateinit var reminderVerticalContainer: FrameLayout

    lateinit var greenProgressLayerView: View

    lateinit var customProgressView: AACustomProgressView

    lateinit var thumbProgressView: LinearLayout
    lateinit var thumbProgressImageView: ImageView

    init {
        val parentProgressView: View =
            rootView.findViewById(R.id.aa_vm_progress_parent_box)

        this.progressBorderView =
            rootView.findViewById(R.id.aa_vm_progress_border)

        this.reminderVerticalContainer =
            rootView.findViewById(R.id.aa_vm_reminder_vertical_container)

        this.greenProgressLayerView =
            rootView.findViewById(R.id.aa_vm_green_progress_layer)

       this.customProgressView =
            rootView.findViewById(R.id.aa_vm_custom_progress)

        this.thumbProgressView =
            rootView.findViewById(R.id.aa_vm_thumb_progress)

        this.thumbProgressImageView =
            this.thumbProgressView.findViewById(R.id.aa_vm_thumb_progress_image)
    }

    /**
     * Bitmap currently shown on the thumb; setData compares against it so the drawable is rebuilt
     * only for a different bitmap.
     */
    private var thumbBitmap: Bitmap? = null

    /**
     * The same drawable is reused on every update; updateProgressBar only swaps its colours and
     * offsets before assigning it as the progress layer background.
     */
    private val gradientDrawable = GradientCircleDrawable()

    // Each step keeps its colour over its share of the progress, separated by a small blend gap.
    private fun makeGradientStops(
        stepProgress: List<CarStepProgress>,
        progressData: CarRouteProgress,
        progress: Double
    ): Pair<IntArray, FloatArray?> {

        val defaultCol = progressData.backgroundProgressColorHexCode.parseColorOr(defaultColor)

        // The progress argument is the clamped fraction that updateProgressBar passes in, and
        // offsets are scaled by it so that 1.0 is the end of that span. At zero or below there is
        // nothing to scale, so one colour from the last step is returned with null offsets.
        // stepProgress must not be empty; the caller checks this.
        if (progress <= 0.0) {
            return Pair(
                intArrayOf(
                    stepProgress.last().colorHexCode.parseColorOr(defaultCol)
                ), null
            )
        }

        val offsets = arrayListOf<Float>()
        val colors = arrayListOf<Int>()

        // The blend gap is given in progress units, so dividing by progress turns it into an
        // offset; with no blendSize and progress 0.5 it is 0.0002.
        val smallValue = (progressData.blendSize ?: 0.0001) / progress

        var left = 0.0
        // Example: steps of 0.2 and 0.5 with progress 0.5 give offsets 0 and 0.4 for the first
        // colour, then about 0.4002 and 1.0 for the second; the second step reaches progress, so
        // the loop stops. Each step adds two stops of the same colour, so the colour is flat
        // within a step and blends only across the gap.
        for (i in 0 until stepProgress.size) {
            val color = stepProgress[i].colorHexCode.parseColorOr(defaultCol)

            val start = if (offsets.isEmpty()) 0f else
                min(offsets.last().toDouble() + smallValue, 1.0).toFloat()

            colors.add(color)
            offsets.add(start)
            left += stepProgress[i].percent
            val end = left >= progress

            val mean = MathUtils.clamp((if (end) progress else left) / progress, 0.0, 1.0).toFloat()
            colors.add(color)
            offsets.add(mean)

            if (end) break
        }

        // If the step percents add up to less than progress, the rest up to 1.0 is filled with the
        // default colour after one more gap.
        if (left < progress) {
            val start = min((offsets.lastOrNull() ?: 0f) + smallValue.toFloat(), 1.0f)
            colors.add(defaultCol)
            offsets.add(start)
            colors.add(defaultCol)
            offsets.add(1.0f)
        }

        return Pair(colors.toIntArray(), offsets.toFloatArray())

    }

    /**
     * Horizontal offset in pixels of the thumb, border and reminder rows inside the root view, set
     * by setProgressSize.
     */
    private var leftMargin: Double = 0.0

    /**
     * Thumb edge length; 24 is the reference that the 16/24 reminder scale and the ratios in
     * setProgressSize are based on.
     */
    private var thumbSize: Double = 24.0

    /**
     * One reminder marker: a full-width row holding a square bar with its icon centred inside; the
     * bar and icon have zero size until layout gives them one.
     */
    private class ReminderView(context: Context) {
        val rootLayout: LinearLayout = LinearLayout(context)
        private val barLayout: LinearLayout = LinearLayout(context)
        private val iconView: ImageView = ImageView(context)

        init {
            rootLayout.gravity = Gravity.CENTER_HORIZONTAL
            rootLayout.layoutParams = LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            val layoutParams =
                LinearLayout.LayoutParams(0, 0)

            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            barLayout.layoutParams = layoutParams
            barLayout.setBackgroundResource(R.drawable.aa_reminder_bg)

            val iconLayoutParams =
                LinearLayout.LayoutParams(0, 0)

            iconLayoutParams.gravity = Gravity.CENTER
            iconView.layoutParams = iconLayoutParams

            barLayout.addView(iconView)

            rootLayout.addView(barLayout)
        }

        private var background: Bitmap? = null

        private var icon: Bitmap? = null

        /**
         * A null bitmap restores the drawable resource background; the early return avoids
         * rebuilding the drawable for the same bitmap.
         */
        fun setBackgroundBitmap(resources: Resources, value: Bitmap?) {
            if (value == background) return
            background = value
            if (value == null) barLayout.setBackgroundResource(R.drawable.aa_reminder_bg)
            else barLayout.background = BitmapDrawable(resources, value)
        }

        fun setIconBitmap(value: Bitmap?) {
            if (value == icon) return
            icon = value
            iconView.setImageBitmap(value)
        }

        /**
         * Applies the row height and margins, and separately the square size, each group only when
         * it differs from the values last applied.
         */
        fun layout(height: Int, marginLeft: Int, marginTop: Int, size: Int) {
            if (
            height != lastHeight
            || marginLeft != lastMarginLeft
            || marginTop != lastMarginTop) {
                lastHeight = height
                lastMarginLeft = marginLeft
                lastMarginTop = marginTop

                val layoutParams = rootLayout.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.height = height
                layoutParams.setMargins(marginLeft, marginTop, 0, 0)
                rootLayout.layoutParams = layoutParams
            }

            if (size != lastSize) {
                lastSize = size

                var layoutParams = barLayout.layoutParams
                layoutParams.width = size
                layoutParams.height = size
                barLayout.layoutParams = layoutParams

                layoutParams = iconView.layoutParams
                layoutParams.width = size
                layoutParams.height = size
                iconView.layoutParams = layoutParams
            }

        }

        /**
         * These start at Integer.MIN_VALUE so that the first layout call applies real sizes and
         * margins.
         */
        private var lastHeight = Integer.MIN_VALUE

        private var lastMarginLeft = Integer.MIN_VALUE

        private var lastMarginTop = Integer.MIN_VALUE

        private var lastSize = Integer.MIN_VALUE


    }

    /**
     * Pool of marker views kept in the same order as their rows in reminderVerticalContainer; it
     * grows or shrinks to match the reminder count.
     */
    private val reminderViews = ArrayList<ReminderView>()

    private var reminders: List<CarPOIOnRoute>? = null

    private var reminderIndex: Int? = null

    private var progressData: CarRouteProgress? = null

    /**
     * Height used for the last reminder layout; this and the caches below start at -1 so that the
     * first call sees a change.
     */
    private var containerHeight: Int = -1

    private var lastSize: Double = -1.0

    private var lastLeftMargin: Double = -1.0

    /**
     * Last arguments of setProgressSize, used to skip a repeated resize.
     */
    private var layoutSize: Double = -1.0

    private var layoutLeftMargin: Double = -1.0

    private fun updateReminders(
        reminders: List<CarPOIOnRoute>,
        progressData_high: Int,
        thumb_progress: Double
    ) {
        // The highlighted reminder is the first one whose percent is above thumb_progress; it
        // stays null when every percent is at or below it.
        var reminderIndex_new: Int? = null

        for (i in reminders.indices) {
            if (thumb_progress < reminders[i].percent) {
                reminderIndex_new = i
                break
            }
        }

        // Rebuilds only when the list, the highlighted index, the container height, or the thumb
        // size or margin has changed.
        if (reminders != this.reminders
            || reminderIndex_new != this.reminderIndex
            || progressData_high != this.containerHeight
            || this.thumbSize != lastSize
            || this.leftMargin != lastLeftMargin
        ) {
            this.reminders = reminders
            this.reminderIndex = reminderIndex_new
            this.containerHeight = progressData_high

            lastSize = this.thumbSize
            lastLeftMargin = this.leftMargin

            while (this.reminderViews.size < reminders.size) {
                val view = ReminderView(rootView.context)
                this.reminderViews.add(view)
                this.reminderVerticalContainer.addView(view.rootLayout)
            }

            while (this.reminderViews.size > reminders.size) {
                val view = this.reminderViews.removeAt(this.reminderViews.size - 1)
                this.reminderVerticalContainer.removeView(view.rootLayout)
            }

            // Reminders are placed in reverse, so the last reminder gets the first view: with
            // three reminders, reminder 2 uses view 0 and reminder 0 uses view 2.
            for (i in reminders.indices.reversed()) {
                val reminder = reminders[i]
                val view = this.reminderViews[reminders.size - 1 - i]

                // The highlighted reminder is drawn at full thumb size and the others at two
                // thirds of it, e.g. 16 px for a 24 px thumb.
                val size =
                    if (reminderIndex_new === null || reminderIndex_new != i) this.thumbSize * 16.0 / 24.0 else this.thumbSize

                // Height 400 and percent 0.75 give 100, then 10 dp is subtracted and the result is
                // clamped at 0, so a marker never starts above the container.
                var top_margin = (1 - reminder.percent) * progressData_high
                top_margin -= DensityHelper.dpToPx(10.0, null)
                top_margin = max(top_margin, 0.0)

                view.layout(
                    this.thumbSize.toInt(),
                    this.leftMargin.toInt(),
                    top_margin.toInt(),
                    size.toInt()
                )

                // A failing bitmap lookup skips the setter call, so the view keeps whatever it
                // showed before.
                try {
                    view.setBackgroundBitmap(
                        rootView.resources,
                        reminder.backgroundImageId?.let { BitmapLoader.getBitmapById(it) })
                } catch (e: Exception) {
                }

                try {
                    view.setIconBitmap(BitmapLoader.getBitmapById(reminder.iconImageId))
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Height and margin the progress bar was last laid out with; both start at -1 so that the
     * first call sees a change.
     */
    private var greenHigh: Int = -1

    private var widthMargin: Double = -1.0

    private fun updateProgressBar(progressData_new: CarRouteProgress, progressData_high: Int) {
        if (progressData_new != this.progressData
            || progressData_high != this.greenHigh
            || this.leftMargin != this.widthMargin
        ) {

            this.progressData = progressData_new
            this.greenHigh = progressData_high
            this.widthMargin = this.leftMargin

            val kotlin_progress = progressData_new.progress
            val container_params =
                this.greenProgressLayerView.layoutParams as FrameLayout.LayoutParams
            // The layer takes the share of the height left after progress: height 400 and progress
            // 0.25 give a 300 px layer.
            container_params.height = (progressData_high.toFloat() * (1 - kotlin_progress).toFloat()).toInt()
            this.greenProgressLayerView.layoutParams = container_params


            progressData_new.stepProgress?.apply {
                if (this.isNotEmpty()) {
                    try {

                        // The stops use the same remaining fraction clamped to 0..1; if building
                        // them fails, the previous background stays in place.
                        val (colors, offsets) = this@ProgressPanel.makeGradientStops(
                            this,
                            progressData_new,
                            progress = MathUtils.clamp(1 - kotlin_progress, 0.0, 1.0)
                        )

                        this@ProgressPanel.gradientDrawable.setColors(colors, offsets)
                        this@ProgressPanel.greenProgressLayerView.background =
                            this@ProgressPanel.gradientDrawable
                    } catch (e: Exception) {

                    }
                }

            }

            // The thumb's bottom margin follows the height of the progress part
            val greenViewHeight = (progressData_high * kotlin_progress).toInt()


            val thumb_params =
                this.thumbProgressView.layoutParams as LinearLayout.LayoutParams

            // With height 400 and progress 0.25 the thumb sits 100 px minus 12 dp above the
            // bottom, and never below 0.
            val bottom_margin =
                max(greenViewHeight - DensityHelper.dpToPx(12.0, null), 0)


            thumb_params.setMargins( this.leftMargin.toInt(), 0, 0, bottom_margin)
            this.thumbProgressView.layoutParams = thumb_params
        }
    }

    /**
     * Resizes the root, border and thumb for a thumb of new_size px placed new_left_margin in. The
     * progress bar and reminders take the new values only on the next setData, because their
     * change checks compare against thumbSize and leftMargin.
     */
    fun setProgressSize(new_size: Double, new_left_margin: Double) {
        if (new_size == layoutSize && new_left_margin == layoutLeftMargin) {
            this.thumbSize = new_size
            this.leftMargin = new_left_margin
            return
        }

        layoutSize = new_size
        layoutLeftMargin = new_left_margin

        this.thumbSize = new_size
        this.leftMargin = new_left_margin

        val parent_layoutParams = this.rootView.layoutParams

        // The root width leaves the same margin on both sides of the thumb.
        parent_layoutParams.width = (leftMargin * 2 + new_size).toInt()

        this.rootView.layoutParams = parent_layoutParams

        // Border geometry is on a 24-unit grid, 6 units wide and starting 9 units in, so it is
        // centred on the thumb; size 48 gives a 12 px border starting 18 px past the margin.
        val size_ratio = new_size / 24

        val progressBorderParams = this.progressBorderView.layoutParams as RelativeLayout.LayoutParams

        progressBorderParams.width = (size_ratio * 6).toInt()

        progressBorderParams.setMargins((size_ratio * 9).toInt() + new_left_margin.toInt(), 0, 0, 0)

        this.progressBorderView.layoutParams = progressBorderParams

        val thumb_params = this.thumbProgressView.layoutParams as LinearLayout.LayoutParams

        thumb_params.width = new_size.toInt()
        thumb_params.height = new_size.toInt()

        // The bottom margin is kept as it is, because updateProgressBar sets it.
        thumb_params.setMargins(new_left_margin.toInt(), 0, 0, thumb_params.bottomMargin)

        this.thumbProgressView.layoutParams = thumb_params

        val image_params = this.thumbProgressImageView.layoutParams

        image_params.width = new_size.toInt()
        image_params.height = new_size.toInt()

        this.thumbProgressImageView.layoutParams = image_params

    }

    fun setData(
        progressData: CarRouteProgress?,
        reminders: List<CarPOIOnRoute>?
    ) {
        // A null progressData leaves everything as it was, including the reminders.
        if (progressData == null) return
        // The thumb image is replaced only when the loader returns a non-null bitmap different
        // from the current one; a failed lookup keeps the old image.
        progressData.iconImageId?.apply {
            try {
                val new = BitmapLoader.getBitmapById(this)
                if (new != null && new != this@ProgressPanel.thumbBitmap) {
                    val drawable = android.graphics.drawable.BitmapDrawable(
                        rootView.resources,
                        new
                    )
                    thumbProgressImageView.background = drawable
                    this@ProgressPanel.thumbBitmap = new
                }
            } catch (e: Exception) {

            }
        }

        // A last height of 0 means the progress view has not reported a size yet, so the update is
        // deferred to a callback that captures this call's data and runs with each reported
        // height.
        if (customProgressView.getLastHeight() == 0) {
            customProgressView.setSizeCallback(object : SizeCallback {
                override fun onSizeChanged(new_size: Int) {
                    this@ProgressPanel.updateProgressBar(progressData, new_size)

                    reminders?.apply {
                        this@ProgressPanel.updateReminders(
                            this,
                            new_size,
                            progressData.progress
                        )
                    }

                }
            })
        } else {
            val progressData_high = customProgressView.getLastHeight()
            this.updateProgressBar(progressData, progressData_high)

            reminders?.apply {
                this@ProgressPanel.updateReminders(
                    this,
                    progressData_high,
                    progressData.progress
                )
            }
        }
    }

    /**
     * Null, empty or unparseable colour strings fall back to defaultColor instead of throwing.
     */
    private fun String?.parseColorOr(defaultColor: Int): Int {
        return if (this.isNullOrEmpty()) {
            defaultColor
        } else try {
            Color.parseColor(this)
        } catch (e: Exception) {
            defaultColor
        }
    }
}

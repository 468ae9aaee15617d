/*
 * Shows a grid of report choices, keeps one highlighted as the selection, and submits it
 * automatically when a countdown on the submit button runs out. setReports stores the list and
 * builds rows of four image buttons, each tagged with its report's code. show() selects the first
 * report and starts a fresh CountDownProgressTimer, which reads countDownProgressDrawable,
 * selectedCode and callback from this panel. Picking a different report moves the highlight and
 * restarts the countdown. Submit and cancel go through the callback registered by
 * setReportCallback.
 */
package hud

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.os.CountDownTimer
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import model.ReportItem
import vn.dorletro.live.DisplayScale
import vn.dorletro.live.R

class SpeedLimitReportPanel(private val context: Context, private val rootView: View) :
    HudBehavior {

    private val reportIcon: ImageView =
        rootView.findViewById(R.id.icon_report_vml)
    private val reportTitle: TextView =
        rootView.findViewById(R.id.report_title)
    private val speedLimitReportContainer: LinearLayout =
        rootView.findViewById(R.id.speed_limit_report_container)
    private val speedLimitReportScrollView: ScrollView =
        rootView.findViewById(R.id.speed_limit_report_scroll_view)
    private val btnCancel: Button =
        rootView.findViewById(R.id.btn_cancel_report)
    private val btnSubmit: Button =
        rootView.findViewById(R.id.btn_send_report)

    /**
     * Clip layer of the submit button's layered background; its level, 0 to 10000, shows countdown
     * progress and is reset to 0 on every start and stop.
     */
    internal lateinit var countDownProgressDrawable: ClipDrawable

    private var countDownTimer: CountDownTimer? = null
    /**
     * Code of the highlighted report; the timer reads it when it finishes, and it stays null until
     * a non-empty report list has been selected from.
     */
    internal var selectedCode: String? = null
    private var reports: List<ReportItem>? = null

    internal var callback: ReportCallback? = null
        private set

    init {
        // Both casts throw unless the button background is a layer list holding a ClipDrawable
        // under btn_countdown_progress.
        val btnBackground = btnSubmit.background as LayerDrawable
        val progressLayer =
            btnBackground.findDrawableByLayerId(R.id.btn_countdown_progress) as ClipDrawable
        countDownProgressDrawable = progressLayer

        // A manual submit acts only when a report is selected, and then stops the countdown, so
        // the timer's onFinish cannot submit a second time.
        btnSubmit.setOnClickListener {
            selectedCode?.let {
                callback?.onSubmit(it)
                stopCountdown()
            }
        }

        btnCancel.setOnClickListener {
            // Cancel only notifies the callback; the countdown keeps running until hide() or
            // another stop.
            callback?.onCancel()
        }
    }

    /**
     * Rebuilds the grid from scratch. The last row is padded with blank views of the same size and
     * weight, so its buttons line up with those in full rows.
     */
    private fun populateReportButtons(reports: List<ReportItem>) {
        speedLimitReportContainer.removeAllViews()
        val itemsPerRow = 4
        // Cell size is a quarter of the container's set width, less a 12-unit gap; e.g. 1000 px
        // with toHorizontalPixels(12.0) returning 12 gives 238 px.
        val btnSize =
            (speedLimitReportContainer.layoutParams.width / 4) - DisplayScale.formatter.toHorizontalPixels(12.0)
        var index = 0
        // Ceiling division: 8 reports give 2 rows, 9 give 3, and an empty list gives none.
        val totalRows = Math.ceil(reports.size / itemsPerRow.toDouble()).toInt()
        for (row in 0 until totalRows) {
            val rowLayout = LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, 0, 0, 8)
            }

            for (col in 0 until itemsPerRow) {
                if (index < reports.size) {
                    val report = reports[index]
                    val button = LinearLayout(context).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(btnSize, btnSize, 1f).apply {
                                val margin = DisplayScale.formatter.toHorizontalPixels(4.0)
                                setMargins(margin, margin, margin, margin)
                            }
                        // updateReportHighlight finds this button by comparing its tag with a
                        // report code.
                        tag = report.code
                        gravity = Gravity.CENTER
                        val padding = DisplayScale.formatter.toHorizontalPixels(8.0)
                        setPadding(padding, padding, padding, padding)
                        isHapticFeedbackEnabled = true
                        // The highlight is applied here as well, so a rebuild keeps the current
                        // selection visible.
                        background =
                            context.getDrawable(
                                if (report.code == selectedCode) R.drawable.speed_btn_highlighted
                                else R.drawable.vm_btn_gradient_bg
                            )
                    }
                    val imageView = ImageView(context)
                    // Any exception while decoding the Base64 image falls back to the notification
                    // icon.
                    try {
                        val bytes = Base64.decode(report.imageData, Base64.DEFAULT)
                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                    } catch (e: Exception) {
                        imageView.setImageResource(R.drawable.ic_notification)
                    }
                    button.setOnClickListener {
                        handleReportSelected(report)
                    }
                    button.addView(imageView)
                    rowLayout.addView(button)
                    index++
                } else {
                    val emptyView = View(context).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(btnSize, btnSize, 1f).apply {
                                val margin = DisplayScale.formatter.toHorizontalPixels(4.0)
                                setMargins(margin, margin, margin, margin)
                            }
                    }
                    rowLayout.addView(emptyView)
                }
            }

            speedLimitReportContainer.addView(rowLayout)
        }
    }

    /**
     * The container width must be set before the grid is rebuilt, because cell size is derived
     * from it.
     */
    fun applyScaledLayout() {
        reportTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            DisplayScale.horizontalScale.toFloat() * 16f
        )
        speedLimitReportContainer.layoutParams.width = DisplayScale.formatter.toHorizontalPixels(250.0)
        // Before setReports there is nothing to rebuild.
        reports?.let { populateReportButtons(it) }
        // The single-argument setTextSize is in sp, while the title above uses dip.
        btnCancel.setTextSize(DisplayScale.horizontalScale.toFloat() * 12f)
        btnSubmit.setTextSize(DisplayScale.horizontalScale.toFloat() * 12f)
        btnSubmit.layoutParams.width = DisplayScale.formatter.toHorizontalPixels(120.0)
        btnSubmit.layoutParams.height = DisplayScale.formatter.toHorizontalPixels(40.0)
        btnCancel.layoutParams.width = DisplayScale.formatter.toHorizontalPixels(120.0)
        btnCancel.layoutParams.height = DisplayScale.formatter.toHorizontalPixels(40.0)
    }

    fun setReports(reports: List<ReportItem>?) {
        this.reports = reports
        // Needs a non-null list; a null is stored first and then throws here.
        populateReportButtons(reports!!)
    }

    fun setReportCallback(delegate: ReportCallback) {
        callback = delegate
    }

    /**
     * Every show starts from the first report with a full countdown.
     */
    fun show() {
        rootView.visibility = View.VISIBLE
        selectFirstReport()
        startCountdown()
    }

    fun hide() {
        // The selection goes back to the first report for the next show, and the timer stops, so
        // nothing is submitted while the panel is hidden.
        rootView.visibility =View.GONE
        selectFirstReport()
        stopCountdown()
    }

    override fun getViews() = listOf(rootView)

    /**
     * Does nothing when reports is null or empty. The old button is unhighlighted before the first
     * one is highlighted, so if both codes match it ends up highlighted.
     */
    fun selectFirstReport() {
        val report = reports?.firstOrNull() ?: return
        val previousSelectedCode = selectedCode
        this.selectedCode = report.code
        previousSelectedCode?.let { updateReportHighlight(it, false) }
        updateReportHighlight(report.code, true)
    }

    private fun handleReportSelected(report: ReportItem) {
        // Tapping the already selected report changes nothing and does not restart the countdown.
        if (selectedCode != report.code) {
            val previousSelectedCode = selectedCode
            selectedCode = report.code
            previousSelectedCode?.let { updateReportHighlight(it, false) }
            updateReportHighlight(report.code, true)
            // Stopping and then starting gives the new selection a full ten seconds.
            stopCountdown()
            startCountdown()
        }
    }

    /**
     * Returns after the first button whose tag matches, so only one button changes even if codes
     * repeat. Blank padding Views are not LinearLayouts and are skipped.
     */
    private fun updateReportHighlight(code: String, selected: Boolean) {
        for (i in 0 until speedLimitReportContainer.childCount) {
            val row =
                speedLimitReportContainer.getChildAt(i) as? LinearLayout ?: continue
            for (j in 0 until row.childCount) {
                val button = row.getChildAt(j) as? LinearLayout ?: continue
                if (button.tag == code) {
                    button.background = context.getDrawable(
                        if (selected) R.drawable.speed_btn_highlighted
                        else R.drawable.vm_btn_gradient_bg
                    )
                    return
                }
            }
        }
    }

    private fun startCountdown() {
        // Cancelling first keeps two timers from both writing the drawable and both submitting.
        countDownTimer?.cancel()
        countDownProgressDrawable.level = 0

        countDownTimer = CountDownProgressTimer(this).also { it.start() }
    }

    private fun stopCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
        countDownProgressDrawable.level = 0
    }
}

/*
 * Every state setter stores its value in a field and calls render, which pushes the whole state
 * into whichever HUD type build created. Because of this, a layout swap loses nothing. setMode and
 * refresh go through rebuild, which detaches the window, inflates the layout and report panel
 * again, and reattaches only if the window was attached before. show adds the root to the
 * WindowManager once, and hideOverlays removes it. A single DragTapListener on the HUD views moves
 * the window by changing the shared params. The ImageCache hooks are wired in init.
 */
package vn.dorletro.live

import android.content.Context
import android.graphics.PixelFormat
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import cpu.ViewMode
import hud.CompactHudPanel
import hud.HudBehavior
import hud.HudDelegate
import hud.HudPanel
import hud.HudPresenter
import hud.ImageCache
import hud.NavigationHudView
import hud.ReportCallback
import hud.RouteStepProgress
import hud.SpeedHudView
import hud.SpeedLimitReportPanel
import hud.StickyAlert
import hud.UltraLaneItem
import hud.UltraPOIOnRoute
import model.GpsSignal
import model.ReportItem
import model.UpcomingAlert

/**
 * Owner of the floating speed/alert overlay window: shows the HUD layout the ViewMode picks (with
 * the report panel over it) in a WindowManager overlay, keeps the state Dart sends and draws it
 * into whichever layout is shown. Taps, drags, image requests and reports go back through the
 * ServiceListener.
 */
class SpeedOverlayController(private val context: Context, private val windowManager: WindowManager) {

    interface ServiceListener {
        /** The overlay was tapped. */
        fun onTap()
        /** A drag ended at this window position. */
        fun onMoved(left: Int, top: Int)
        /** An image id is missing from the image cache. */
        fun onItemSelected(alertId: String)
        /** A report was chosen in the report panel. */
        fun onItemInfo(alertId: String)
    }

    val floatingCode = "vml_main_widget"

    /**
     * At most one listener is held. Every callback goes through listener?, so with none set, taps,
     * moves, image requests and reports are dropped.
     */
    private var listener: ServiceListener? = null
    /**
     * Chooses both the layout and the HUD class in build, and defaults to square until setMode is
     * called.
     */
    private var mode = ViewMode.square
    private var root: View? = null
    /**
     * Null before the first build. render matches no branch on null, so setters called before show
     * only store their state.
     */
    private var hud: HudBehavior? = null
    private var reportPanel: SpeedLimitReportPanel? = null
    /**
     * Keeps every addView paired with a single removeView. rebuild reads it to decide whether to
     * show the window again.
     */
    private var attached = false
    /**
     * One params object lives through every rebuild, so the window position survives a mode
     * change. TOP or START gravity makes x and y offsets from the top-left corner, which moveTo
     * and the drag both use. FLAG_NOT_FOCUSABLE lets key input go to the app behind the overlay.
     */
    private val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }

    private var currentSpeed: Int? = null
    private var speedLimit: Int? = null
    private var dataLevel = 0
    private var hudConnected = false
    private var obdOverlay = false
    private var overSpeed = false
    private var alerts: List<UpcomingAlert> = emptyList()
    private var stickyAlerts: List<StickyAlert> = emptyList()
    private var signal = GpsSignal.LOSS
    private var lanes: List<UltraLaneItem>? = null
    private var laneDistance = 0
    private var maneuverIconId: String? = null
    private var maneuverDistance: Int? = null
    private var naviActive = false
    private var progress: Float? = null
    private var progressSteps: List<RouteStepProgress>? = null
    private var progressBackground: String? = null
    private var progressBlend: Float? = null
    private var pois: List<UltraPOIOnRoute> = emptyList()
    private var thumbPercent: Float? = null
    private var thumbIconId: String? = null
    private var reports: List<ReportItem> = emptyList()

    /**
     * A single delegate is shared by every layout and survives rebuilds. Both the speed-limit tap
     * and the action button open the report panel.
     */
    private val delegate = object : HudDelegate {
        override fun onSpeedLimitClicked() = openReportPanel()
        override fun onAction() = openReportPanel()
        override fun onClose() {
            reportPanel?.hide()
        }
    }

    private val reportCallback = object : ReportCallback {
        // The panel is hidden before the chosen code is passed on, so the listener never sees the
        // panel still open.
        override fun onSubmit(code: String) {
            reportPanel?.hide()
            listener?.onItemInfo(code)
        }

        override fun onCancel() {
            reportPanel?.hide()
        }
    }

    /**
     * The listener is read when a hook fires, not now, so setServiceListener may be called after
     * construction. Loaded images are forwarded only while the shown HUD is a NavigationHudView;
     * other layouts ignore them.
     */
    init {
        ImageCache.setOnImageRequested { id -> listener?.onItemSelected(id) }
        ImageCache.setOnImageLoaded { id -> (hud as? NavigationHudView)?.onImageUpdated(id) }
    }

    fun setServiceListener(listener: ServiceListener) {
        this.listener = listener
    }

    /**
     * Builds lazily on the first call. Later calls while the window is attached do nothing.
     */
    fun show() {
        if (root == null) build()
        if (!attached) {
            windowManager.addView(root, params)
            attached = true
        }
    }

    /**
     * The report panel is closed as well. root is kept, so a later show adds back the same views
     * with their state.
     */
    fun hideOverlays() {
        reportPanel?.hide()
        if (attached) {
            windowManager.removeView(root)
            attached = false
        }
    }

    /**
     * Rebuilds even when the mode has not changed.
     */
    fun setMode(mode: ViewMode) {
        this.mode = mode
        rebuild()
    }

    /** Lays the overlay out again at the current scale. */
    fun refresh() = rebuild()

    /**
     * Keeps the current x and moves the window to the top edge.
     */
    fun moveToTop() = moveTo(params.x, 0)

    fun moveTo(x: Int, y: Int) {
        params.x = x
        params.y = y
        // While the window is detached, only params change; the next addView picks the new
        // position up.
        if (attached) windowManager.updateViewLayout(root, params)
    }

    /** The current speed. */
    fun setSpeedLimit(speed: Int) {
        currentSpeed = speed
        render()
    }

    /** The speed limit; 0 when unknown. */
    fun setSpeedUnit(limit: Int) {
        speedLimit = limit
        render()
    }

    /** The state of the speed-limit data while no limit is known (0 "--", 1 and 3 "!"). */
    fun setLevel(level: Int) {
        dataLevel = level
        render()
    }

    /** Whether the HUD device is connected. */
    fun setEnabled(connected: Boolean) {
        hudConnected = connected
    }

    /** Whether the HUD shows the OBD overlay. */
    fun setServiceEnabled(enabled: Boolean) {
        obdOverlay = enabled
    }

    /** Whether the current speed is over the limit. */
    fun setNightMode(over: Boolean) {
        overSpeed = over
        render()
    }

    fun setAlerts(alerts: List<UpcomingAlert>) {
        this.alerts = alerts
        render()
    }

    fun setAlertItems(items: List<StickyAlert>) {
        stickyAlerts = items
        render()
    }

    fun setSignal(signal: GpsSignal) {
        this.signal = signal
        render()
    }

    /** Puts an image (Base64) Dart sent into the image cache. */
    fun addItem(id: String, base64: String?) {
        // Does not call render. Of the layouts, only the NavigationHudView hears about loaded
        // images, through the init hook.
        ImageCache.putEncodedImage(id, base64)
    }

    fun setLanes(lanes: List<UltraLaneItem>, distance: Int) {
        this.lanes = lanes
        // lanes stays null until the first setLanes, and render skips the lane update while it is
        // null.
        laneDistance = distance
        render()
    }

    /** The next maneuver's icon id and distance; null clears it. */
    fun setSpeedInfo(iconId: String?, distance: Int?) {
        maneuverIconId = iconId
        maneuverDistance = distance
        render()
    }

    /** Whether a route is being navigated. */
    fun setSpeedLimitVisible(navigating: Boolean) {
        naviActive = navigating
        render()
    }

    fun setNavigationInfo(percent: Float?, steps: List<RouteStepProgress>?, backgroundHex: String?, blendSize: Float?) {
        progress = percent
        progressSteps = steps
        progressBackground = backgroundHex
        progressBlend = blendSize
        render()
    }

    fun setPois(pois: List<UltraPOIOnRoute>) {
        this.pois = pois
        render()
    }

    /** The route progress thumb: position and icon id. */
    fun setDistance(percent: Float, iconId: String?) {
        // thumbPercent starts null, and render leaves the progress thumb alone until this has been
        // called once.
        thumbPercent = percent
        thumbIconId = iconId
        render()
    }

    fun setReports(reports: List<ReportItem>) {
        this.reports = reports
        // Does not call render. An existing panel is updated directly, and build hands the stored
        // list to every new panel.
        reportPanel?.setReports(reports)
    }

    private fun openReportPanel() {
        // With no reports there is nothing to pick, so the tap is passed to the listener instead
        // of opening an empty panel.
        if (reports.isEmpty()) {
            listener?.onTap()
            return
        }
        reportPanel?.show()
    }

    private fun rebuild() {
        // Read before hideOverlays, because hideOverlays clears attached.
        val wasAttached = attached
        hideOverlays()
        root = null
        build()
        // params are reused, so the new layout reappears where the old one was.
        if (wasAttached) show()
    }

    private fun build() {
        val inflater = LayoutInflater.from(context)
        val container = FrameLayout(context)
        // Every ViewMode has a layout here and a HUD class below. A new mode needs a branch in
        // both when expressions.
        val hudView = inflater.inflate(
            when (mode) {
                ViewMode.square -> R.layout.hud_square
                ViewMode.horizontal -> R.layout.hud_horizontal
                ViewMode.vertical -> R.layout.hud_vertical
                ViewMode.compact -> R.layout.hud_compact
                ViewMode.ultra -> R.layout.hud_ultra
            }, container, false
        )
        container.addView(hudView)
        // Added after the HUD, so the FrameLayout draws the panel on top of it. It starts GONE
        // until openReportPanel shows it.
        val panelView = inflater.inflate(R.layout.hud_report_panel, container, false)
        panelView.visibility = View.GONE
        container.addView(panelView)

        hud = when (mode) {
            // Each HUD class takes the delegate through its own setter (SpeedHudView through
            // setListener) and has its own scaling step, run before the first render.
            ViewMode.square -> HudPresenter(context, hudView).apply { setDelegate(delegate); applyLayout() }
            ViewMode.horizontal -> HudPanel(context, hudView).apply { setDelegate(delegate); applyStyle() }
            ViewMode.vertical -> SpeedHudView(context, hudView).apply { setListener(delegate); applyDimensions() }
            ViewMode.compact -> CompactHudPanel(context, hudView).apply { setDelegate(delegate); applyStyle() }
            ViewMode.ultra -> NavigationHudView(context, hudView).apply { setDelegate(delegate); layoutViews() }
        }
        reportPanel = SpeedLimitReportPanel(context, panelView).apply {
            setReportCallback(reportCallback)
            applyScaledLayout()
            // A new panel receives the stored reports only when there are any.
            if (reports.isNotEmpty()) setReports(reports)
        }
        val touch = DragTapListener()
        // Only the views returned by getViews get the touch listener, so the report panel is never
        // dragged. hud was assigned just above, so the !! holds.
        hud!!.getViews().forEach { it.setOnTouchListener(touch) }
        root = container
        // The freshly built layout is filled from the stored state at once.
        render()
    }

    /** Draws the whole state into the layout shown. */
    private fun render() {
        // Each branch maps the same fields onto that class's setters. overSpeed drives both the
        // speed highlight and the background or theme.
        when (val view = hud) {
            is HudPresenter -> view.apply {
                setSpeed(currentSpeed)
                setSpeedLimitValue(speedLimit)
                setSpeedLimit(dataLevel)
                setGpsSignal(signal)
                setOverSpeed(overSpeed)
                setBackgroundAlert(overSpeed)
                setStickyAlerts(stickyAlerts)
                setUpcomingAlerts(alerts)
            }
            is HudPanel -> view.apply {
                setCurrentSpeed(currentSpeed)
                setSpeedLimitText(speedLimit)
                setSpeedLimit(dataLevel)
                setGpsSignal(signal)
                setCurrentSpeedOverLimit(overSpeed)
                setAlertHighlight(overSpeed)
                setStickyAlerts(stickyAlerts)
                setUpcomingAlerts(alerts)
            }
            is SpeedHudView -> view.apply {
                setCurrentSpeed(currentSpeed)
                setSpeedLimitValue(speedLimit)
                setSpeedLimit(dataLevel)
                setGpsSignal(signal)
                setCurrentSpeedHighlight(overSpeed)
                setBackgroundWarning(overSpeed)
                setStickyAlerts(stickyAlerts)
                setUpcomingAlerts(alerts)
            }
            is CompactHudPanel -> view.apply {
                setCurrentSpeed(currentSpeed)
                setSpeedLimitText(speedLimit)
                setSpeedLimit(dataLevel)
                setGpsSignal(signal)
                setCurrentSpeedOverLimit(overSpeed)
                setAlertHighlight(overSpeed)
            }
            is NavigationHudView -> view.apply {
                setCurrentSpeed(currentSpeed)
                setSpeedLimit(speedLimit)
                setSpeedLimitValue(dataLevel)
                setGpsSignal(signal)
                setCurrentSpeedHighlight(overSpeed)
                setRedTheme(overSpeed)
                setUpcomingAlerts(alerts)
                setStickyAlerts(stickyAlerts)
                setNaviActive(naviActive)
                lanes?.let { setLanes(it, laneDistance) }
                setManeuver(maneuverIconId, maneuverDistance)
                setProgress(progress, progressSteps, progressBackground, progressBlend)
                setPois(pois)
                thumbPercent?.let { setProgressThumb(it, thumbIconId) }
            }
        }
    }

    /** A tap reports onTap; a drag moves the window and reports where it ended. */
    private inner class DragTapListener : View.OnTouchListener {
        /**
         * The detector sees every event, so taps are reported from its onSingleTapUp while drags
         * are handled below.
         */
        private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                listener?.onTap()
                return true
            }
        })
        private var startX = 0
        private var startY = 0
        private var downX = 0f
        private var downY = 0f
        private var moved = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            detector.onTouchEvent(event)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw screen coordinates are used because the view moves with the window, so
                    // view-local positions would shift during the drag.
                    startX = params.x
                    startY = params.y
                    downX = event.rawX
                    downY = event.rawY
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // For example, a down at rawX 500 with params.x 100, then a move to rawX 560,
                    // gives dx 60 and moveTo(160, y).
                    val dx = (event.rawX - downX).toInt()
                    val dy = (event.rawY - downY).toInt()
                    if (dx != 0 || dy != 0) {
                        moved = true
                        moveTo(startX + dx, startY + dy)
                    }
                }
                // The final window position is reported only when at least one move changed it.
                MotionEvent.ACTION_UP -> if (moved) listener?.onMoved(params.x, params.y)
            }
            // Consuming every event, ACTION_DOWN included, is what makes the view receive the rest
            // of the gesture.
            return true
        }
    }
}

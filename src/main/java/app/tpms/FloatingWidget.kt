/*
 * Shows an inflated layout as a non-focusable overlay window that can be dragged around the screen
 * and tapped to bring MainActivity forward. createFloatingView must run first because it builds
 * the view, the panel and circle displays, and params. addFloatingView and removeFloatingView then
 * attach and detach the window, using the attached flag so neither acts twice. Touches go through
 * FloatingDragListener, which moves the window by the finger's offset and reports the final
 * position to the listener.
 */
package app.tpms

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import model.GpsSignal
import model.TireInfo
import vn.dorletro.live.MainActivity
import vn.dorletro.live.R

class FloatingWidget(private val context: Context, val windowManager: WindowManager) {
    val floatingCode = "tpms_floating_widget"

    /**
     * Assigned only in createFloatingView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var params: WindowManager.LayoutParams
    var view: View? = null
        private set

    private var panel: TpmsTireGridView? = null
    private var circle: FloatingTpmsView? = null
    /**
     * Drag anchors: the finger's raw position and the window offset, both recorded on ACTION_DOWN
     * and read on every ACTION_MOVE.
     */
    var downRawX = 0
    var downRawY = 0
    var listener: FloatingListener? = null
        private set
    var startX = 0
    var startY = 0
    private var attached = false

    interface FloatingListener {
        fun onWidgetTap()
        fun onPositionChanged(x: Int, y: Int)
    }

    fun setFloatingListener(serviceListener: FloatingListener) {
        listener = serviceListener
    }

    fun addFloatingView() {
        // Adds the view only when it exists and is not already attached, so repeated calls add it
        // once.
        if (view != null && !attached) {
            windowManager.addView(view, params)
            attached = true
        }
    }

    fun createFloatingView() {
        // Later calls return here, so the view, child displays and params are built only once.
        if (view != null) return

        val inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.tpms_floating_main_widget, null)

        view?.let { v ->
            panel = TpmsTireGridView(context, v.findViewById(R.id.tpms_floating_widget))
            circle = FloatingTpmsView(context, v.findViewById(R.id.tpms_floating_widget_circle))
        }

        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Fires only after the double-tap timeout, so a quick double tap does not open the
            // activity.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                openMainActivity()
                listener?.onWidgetTap()
                return super.onSingleTapConfirmed(e)
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                return super.onDoubleTap(e)
            }

            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
            }
        })

        view!!.setOnTouchListener(FloatingDragListener(gestureDetector, this))

        // This window type needs the overlay permission, and FLAG_NOT_FOCUSABLE leaves key input
        // to the windows behind it.
        val type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        // With this gravity, x is measured from the left edge and y from the vertical centre, so y
        // = 0 places the widget mid-screen.
        params.gravity = Gravity.CENTER_VERTICAL or Gravity.START
    }

    fun moveTo(x: Int, y: Int) {
        // Does nothing until the view is attached, because updateViewLayout needs an attached
        // view.
        if (!attached || view == null) return

        params.x = x
        params.y = y
        windowManager.updateViewLayout(view, params)
    }

    fun openMainActivity(){
        val i = Intent(context, MainActivity::class.java)
        // NEW_TASK is required when starting an activity from a non-activity context;
        // REORDER_TO_FRONT brings an existing instance forward.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        try {
            context.startActivity(i)
        } catch (_: ActivityNotFoundException) { }
    }

    fun removeFloatingView() {
        if (attached && view != null){
            windowManager.removeView(view)
            attached = false
        }
    }

    fun selectWidget(tab: Int) {
        // Both displays are hidden first, so tab 0 shows only the panel, tab 1 only the circle,
        // and any other value shows neither.
        panel?.hide()
        circle?.hide()

        when (tab) {
            0 -> panel?.show()
            1 -> circle?.show()
        }
    }

    fun setPanelActive(isActive: Boolean) {
        panel?.setTemperatureVisible(isActive)
    }

    fun setPanelVisible(isVisible: Boolean) {
        panel?.setBatteryVisible(isVisible)
    }

    fun startUpdates() {
        panel?.layoutFloating()
        circle?.resizeViews()
    }

    fun updateAuthStatus(authStatus: String) {
    }

    fun updateSignal(signal: GpsSignal) {
        panel?.setGpsSignal(signal)
    }

    fun updateTireSensors(list: List<TireInfo>) {
        panel?.bindAll(list)
        circle?.updateTires(list)
    }

    class FloatingDragListener(private val detector: GestureDetector,
                                private val widget: FloatingWidget
    ) : View.OnTouchListener {

        override fun onTouch(v: View?, evt: MotionEvent): Boolean {
            // Every event reaches the detector first, so taps are still recognised while this
            // listener handles dragging.
            detector.onTouchEvent(evt)
            when (evt.action) {
                MotionEvent.ACTION_DOWN -> {
                    widget.startX = widget.params.x
                    widget.startY = widget.params.y
                    widget.downRawX = evt.rawX.toInt()
                    widget.downRawY = evt.rawY.toInt()
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    // Example: the window sits at x = 40 and the finger goes down at rawX = 300;
                    // moving to rawX = 350 sets x = 90.
                    widget.params.x = widget.startX + (evt.rawX.toInt() - widget.downRawX)
                    widget.params.y = widget.startY + (evt.rawY.toInt() - widget.downRawY)
                    widget.windowManager.updateViewLayout(widget.view, widget.params)
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    // Reported on every lift, including a tap with no movement.
                    widget.listener?.onPositionChanged(widget.params.x, widget.params.y)
                    return false
                }
            }
            return false
        }
    }
}

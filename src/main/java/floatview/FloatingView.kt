package floatview

import android.content.Context
import android.graphics.PixelFormat
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import vn.dorletro.live.R

/**
 * A draggable overlay window that is added to the window manager as soon as it is constructed.
 */
class FloatingView(context: Context, val windowManager: WindowManager) {

    private val tag = "MimiFloatingView"

    private val view: View =
        LayoutInflater.from(context).inflate(R.layout.floating_view, null)

    /**
     * TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
     * leaves key input to the windows behind.
     */
    private var layoutParams = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    )

    /**
     * Guards addView and removeView so neither is called twice on the same view; WindowManager
     * throws in both cases.
     */
    private var attached = false

    /**
     * Window position and raw touch position captured at ACTION_DOWN; each move is measured
     * against them.
     */
    var viewX = 0
    var viewY = 0
    var touchX = 0
    var touchY = 0

    private var listener: OverlayCallback? = null

    init {
        // With CENTER_VERTICAL, y is an offset from the screen's vertical centre, so y = 0 keeps
        // the window centred.
        layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        val gestureDetector = GestureDetector(context, FloatingGestureListener())
        view.setOnTouchListener(FloatingTouchListener(gestureDetector, this))
        if (!attached) {
            windowManager.addView(view, layoutParams)
            attached = true
        }
    }

    /**
     * Sets both sides to rect, so the view is always square. Reassigning layoutParams triggers the
     * relayout.
     */
    fun resize(rect: Int) {
        val viewLayout = view.findViewById<LinearLayout>(R.id.floating_view)
        val size = viewLayout.layoutParams as LinearLayout.LayoutParams
        size.width = rect
        size.height = rect
        viewLayout.layoutParams = size
    }

    fun hide() {
        if (attached) {
            windowManager.removeView(view)
            attached = false
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setListener(listener: OverlayCallback) {
        this.listener = listener
    }

    fun show() {
        if (!attached) {
            windowManager.addView(view, layoutParams)
            attached = true
        }
    }

    private inner class FloatingGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener?.onSingleTap()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener?.onDoubleTap()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            listener?.onLongPress()
        }
    }

    private class FloatingTouchListener(private val detector: GestureDetector, private val floatingView: FloatingView) :
        View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            // The detector sees every event, including drag events, so taps and long presses are
            // still recognised.
            event?.let {
                detector.onTouchEvent(it)
            }
            if (event == null) return false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    floatingView.viewX = floatingView.layoutParams.x
                    floatingView.viewY = floatingView.layoutParams.y
                    floatingView.touchX = event.rawX.toInt()
                    floatingView.touchY = event.rawY.toInt()
                    // Returning true claims the gesture; without it MOVE and UP would not arrive.
                    return  true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Raw screen coordinates are used because view-relative ones shift as the
                    // window moves. Example: window at x=100, down at rawX=500, move to 540 gives
                    // x=140.
                    floatingView.layoutParams.x = floatingView.viewX + (event.rawX.toInt() - floatingView.touchX)
                    floatingView.layoutParams.y = floatingView.viewY + (event.rawY.toInt() - floatingView.touchY)
                    floatingView.windowManager.updateViewLayout(floatingView.view, floatingView.layoutParams)
                    return  true
                }
                MotionEvent.ACTION_UP -> {
                    // Fires after every release, including a tap with no movement.
                    floatingView.listener?.onDragEnd()
                    return  false
                }
                else -> return  false
            }
        }
    }
}

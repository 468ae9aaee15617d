package floatview

/** What FloatingView reports of the gestures on its bubble. */
interface OverlayCallback {
    fun onSingleTap()
    fun onDoubleTap()
    fun onLongPress()
    /** Every release of the bubble, also after a tap without movement. */
    fun onDragEnd()
}

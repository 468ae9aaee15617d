/*
 * Moves the scanner's framing rectangle up by a chosen offset. setFramingSize stores the offset
 * and sets a fixed framing size, and calculateFramingRect later shifts the base rectangle, keeping
 * the shifted one only where it still overlaps the visible area.
 */
package app.activityhost

import android.content.Context
import android.graphics.Rect
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.Size

class FramingBarcodeView(context: Context?) : BarcodeView(context) {
    /**
     * -1 means no offset, so an offset of exactly -1 is treated as none.
     */
    private var framingOffsetY = -1
    fun setFramingSize(width: Int, height: Int, offsetY: Int) {
        framingOffsetY = offsetY
        setFramingRectSize(Size(width, height))
    }

    override fun calculateFramingRect(container: Rect, surface: Rect): Rect {
        val intersection = Rect(container)
        intersection.intersect(surface)
        val framingRect = super.calculateFramingRect(container, surface)
        if (framingOffsetY != -1) {
            val offsetFraming = Rect(framingRect)
            offsetFraming.bottom -= framingOffsetY
            offsetFraming.top -= framingOffsetY
            // intersect clips in place and returns false on no overlap; e.g. top 100, bottom 300,
            // offset 150 becomes -50..150, clipped to 0..150; with no overlap the unshifted rect
            // is returned.
            if (offsetFraming.intersect(intersection)) {
                return offsetFraming
            }
        }
        return framingRect
    }
}

/*
 * Stores the latest height from each size change so getLastHeight can return it, and passes the
 * new height to the registered SizeCallback whenever the stored height was zero before that
 * change.
 */
package vn.dorletro.aavmui.AAView

import android.content.Context
import android.util.AttributeSet
import android.view.View

import app.dashboard.SizeCallback

class AACustomProgressView: View {
    private var sizeCallback: SizeCallback? = null
    private var height = 0

    fun getLastHeight() : Int {
        return height
    }
    fun setSizeCallback(callback: SizeCallback) {
        sizeCallback = callback
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val lastHeight = height
        height = h
        // A callback set after the first nonzero size misses that call, and a resize to zero and
        // back fires it again.
        if(lastHeight == 0) {
            // notify only on the first measured height
            sizeCallback?.onSizeChanged(h)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
}

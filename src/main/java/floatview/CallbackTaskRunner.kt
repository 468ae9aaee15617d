package floatview

import android.view.View

/** Runs the action selected by [kind] on [target]. */
class CallbackTaskRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * The cast must match target's type. Only kind 0 (FadeAnimator) is kept; the other kinds ran
     * lambdas of libraries outside this app.
     */
    override fun run() {
        when (kind) {
            // fadeIn's start action; alpha and translation then animate from a cached hardware
            // layer.
            0     -> (target as View).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }
}

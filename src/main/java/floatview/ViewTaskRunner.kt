package floatview

import android.view.View
import io.flutter.plugin.common.MethodChannel

/** Runs the action selected by [kind] on [target]. */
class ViewTaskRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * The cast must match target's type. Kinds without a branch do nothing.
     */
    override fun run() {
        when (kind) {
            // fadeIn's end action, undoing the hardware layer set at its start.
            0     -> (target as View).setLayerType(View.LAYER_TYPE_NONE, null)
            6     -> (target as MethodChannel.Result).notImplemented()
        }
    }
}

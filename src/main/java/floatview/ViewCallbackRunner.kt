package floatview

import android.view.View
import io.flutter.plugin.common.MethodChannel

/** Runs the action selected by [kind] on [target]. */
class ViewCallbackRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * The cast must match target's type. Kinds without a branch do nothing; DashcamPlugin's kind 10
     * (sendNoContextError) waits for DashcamPlugin to compile.
     */
    override fun run() {
        when (kind) {
            // fadeOut's start action, pairing with ViewActionRunner kind 0 at the end.
            0     -> (target as View).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Fixed error code and message, with no details.
            9     -> (target as MethodChannel.Result).error("CAPTURE_FAILED", "No frame available at current position", null)
        }
    }
}

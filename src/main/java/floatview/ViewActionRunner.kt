package floatview

import androidx.activity.ComponentActivity
import android.view.View

/** Runs the action selected by [kind] on [target]. */
class ViewActionRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * The cast must match target's type. Kinds without a branch do nothing; DashcamPlugin's kind 8
     * (auth success to Dart) waits for app.messaging.DeviceStatusEvent and DashcamPlugin to compile.
     */
    override fun run() {
        when (kind) {
            0 -> (target as View).apply {
                // fadeOut's end action: INVISIBLE keeps the view's layout space, and the hardware
                // layer from the start action is released.
                setVisibility(View.INVISIBLE)
                setLayerType(View.LAYER_TYPE_NONE, null)
            }
            1     -> (target as ComponentActivity).invalidateOptionsMenu()
        }
    }
}

/*
 * Shows an emergency-call block with an image and a phone number. `updateLayout` sizes it in dp
 * through `DensityHelper`, and `bind` only toggles visibility and sets the number, so the two can
 * be called in either order.
 */
package app.dashboard

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.car.model.CarCallEmergencyInfo
import app.car.overlay.DensityHelper
import vn.dorletro.live.R

class CallEmergencyPanel(private val rootView: View) {

    private val callEmergencyContainer: View =
        rootView.findViewById(R.id.aa_vm_call_emergency_container)
    private val callEmergencyImageView: ImageView =
        rootView.findViewById(R.id.aa_vm_call_emergency_image_view)
    private val callEmergencyTextView: TextView =
        rootView.findViewById(R.id.aa_vm_call_emergency_text_view)


    fun updateLayout() {
        // The cast needs the container's parent to be a LinearLayout. The block is fixed at 90 dp
        // wide with 8 dp side margins.
        val callEmergencyLayoutParams =
            callEmergencyContainer.layoutParams as LinearLayout.LayoutParams
        val margin = DensityHelper.dpToPx(8.0)
        callEmergencyLayoutParams.setMargins(margin, 0, margin, 0)
        callEmergencyLayoutParams.width = DensityHelper.dpToPx(90.0)
        callEmergencyContainer.layoutParams = callEmergencyLayoutParams

        val callEmergencyImageViewParams =
            callEmergencyImageView.layoutParams
        callEmergencyImageViewParams.height = DensityHelper.dpToPx(48.0)
        // Width is copied from height, so the image stays a 48 dp square.
        callEmergencyImageViewParams.width = callEmergencyImageViewParams.height
        callEmergencyImageView.layoutParams = callEmergencyImageViewParams
        DensityHelper.setScaledTextSize(callEmergencyTextView, 14.0)

    }

    fun bind(carCallEmergencyInfo: CarCallEmergencyInfo?) {
        if (carCallEmergencyInfo == null) {
            // A null info hides the block. The earlier number stays in the text view until a
            // non-null info is bound.
            callEmergencyContainer.visibility = View.GONE
        } else {
            callEmergencyContainer.visibility = View.VISIBLE
            callEmergencyTextView.text = carCallEmergencyInfo.phoneNumber
        }
    }
}

/*
 * Finds the compact tire panel's container and four cells under rootView, wrapping each in a
 * TireSmallView. hide collapses the container, and the wrappers can still be bound while it is
 * hidden.
 */
package app.dashboard

import android.view.View
import vn.dorletro.live.R

class TpmsSmallView(private val rootView: View) {
    
    val tpmsContainer: View = rootView.findViewById(R.id.aa_vm_tpms_small_container)
    
    val tireLF: TireSmallView = TireSmallView(rootView.findViewById(R.id.aa_vm_tire_lf_small))
    val tireRF: TireSmallView = TireSmallView(rootView.findViewById(R.id.aa_vm_tire_rf_small))
    val tireLR: TireSmallView = TireSmallView(rootView.findViewById(R.id.aa_vm_tire_lr_small))
    val tireRR: TireSmallView = TireSmallView(rootView.findViewById(R.id.aa_vm_tire_rr_small))

    fun hide() {
        tpmsContainer.visibility = View.GONE
    }
}

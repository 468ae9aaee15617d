/*
 * Finds the full tire panel's container and four cells under rootView, wrapping each in a
 * TireView. hide only sets the container to GONE, and nothing here shows it again.
 */
package app.dashboard

import android.view.View
import vn.dorletro.live.R

class TpmsView(private val rootView: View) {
    
    val tpmsContainer: View = rootView.findViewById(R.id.aa_vm_tpms_container)
    
    val tireLF: TireView = TireView(rootView.findViewById(R.id.aa_vm_tire_lf))
    val tireRF: TireView = TireView(rootView.findViewById(R.id.aa_vm_tire_rf))
    val tireLR: TireView = TireView(rootView.findViewById(R.id.aa_vm_tire_lr))
    val tireRR: TireView = TireView(rootView.findViewById(R.id.aa_vm_tire_rr))

    fun hide() {
        tpmsContainer.visibility = View.GONE
    }
}

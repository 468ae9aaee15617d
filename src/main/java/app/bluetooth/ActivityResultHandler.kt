/*
 * Registers as an activity result listener but declines every result, so any other registered
 * listener still receives it.
 */
package app.bluetooth

import android.content.Intent
import io.flutter.plugin.common.PluginRegistry

class ActivityResultHandler : PluginRegistry.ActivityResultListener {
    private val manager: BluetoothManager2

    constructor(manager: BluetoothManager2) { this.manager = manager }

    // Activity results are never consumed here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
       return false
    }


}

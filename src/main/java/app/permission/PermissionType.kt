package app.permission

import android.Manifest

/** The runtime permissions a device-info reply needs, and the request code their dialog uses. */
enum class PermissionType(val permissions: Array<String>, val requestCode: Int) {
    /** Build.getSerial needs READ_PHONE_STATE. */
    PHONE_STATE(arrayOf(Manifest.permission.READ_PHONE_STATE), 5101),
}

/*
 * A read-only content provider that answers every query with one row, whatever the URI or
 * projection. The status column is 1 while the static running flag is set, and the overlay column
 * is 1 when the app may draw over other apps. Inserts, updates and deletes change nothing. The
 * flags live in the companion object, so they belong to this process and start as false whenever
 * it starts.
 */
package vn.dorletro.live

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.Settings

class RunningStatusProvider : ContentProvider() {

    companion object {
        private var running = false
        fun setRunning(isRunning: Boolean) {
            running = isRunning
        }
        /**
         * pendingStatus is only stored and read back through these two methods, and query does not
         * report it.
         */
        fun setPendingStatus(status: Boolean) {
            pendingStatus = status
        }
        fun getPendingStatus(): Boolean {
            return pendingStatus
        }
        private var pendingStatus = false
        private val URI = Uri.parse("content://vn.dorletro.live.provider/status")
    }

    override fun onCreate(): Boolean = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(arrayOf("status", "overlay"))
        cursor.addRow(arrayOf(if (running) 1 else 0, if (context != null && Settings.canDrawOverlays(context!!)) 1 else 0))
        return cursor
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}

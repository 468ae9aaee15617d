package auto

import android.content.Context
import android.os.Looper
import androidx.car.app.connection.CarConnection

/**
 * Whether the phone is connected to an Android Auto head unit (projection) or runs on Android
 * Automotive, as the Car App library's [CarConnection] reports it.
 */
object AutoConnection {
    @Volatile
    private var connectionType = CarConnection.CONNECTION_TYPE_NOT_CONNECTED
    private var observed = false

    fun isAutoActive(context: Context): Boolean {
        // The connection type is a LiveData, observed from the main thread on first use; until
        // its first answer the car counts as not connected.
        if (!observed && Looper.myLooper() == Looper.getMainLooper()) {
            observed = true
            CarConnection(context.applicationContext).type.observeForever { connectionType = it }
        }
        return connectionType != CarConnection.CONNECTION_TYPE_NOT_CONNECTED
    }
}

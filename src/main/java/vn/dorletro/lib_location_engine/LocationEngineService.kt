/*
 * A bound service that runs in the foreground with a silent notification while tracking, and holds
 * the optional CPU and Wi-Fi locks that LocationOptions asks for. Clients bind to get the instance
 * through LocalBinder and then call startTracking. The first call builds the notifier, the channel
 * and the foreground notification, and later calls update that notification. stopForegroundMode or
 * onDestroy drops the locks. onDestroy also removes any callback registered on locationEngine,
 * which callers set from outside.
 */
package vn.dorletro.lib_location_engine

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.IBinder
import android.os.PowerManager

import androidx.core.app.NotificationManagerCompat

import app.notification.LocationOptions
import app.notification.NotificationHelper

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback

class LocationEngineService : Service() {

    /**
     * onBind returns this binder, so a client in the same process can reach the service object
     * directly.
     */
    inner class LocalBinder : Binder() {
        val service: LocationEngineService = this@LocationEngineService
    }
    /**
     * True from the startForeground call in startTracking until the next stopForegroundMode or
     * onDestroy, and it gates both teardown paths.
     */
    var foregroundActive = false
    var startCount = 0
    var activeCount = 0
    var hostActivity: Activity? = null
    var locationEngine: FusedLocationProviderClient? = null
    var locationCallback: LocationCallback? = null
    var cpuWakeLock: PowerManager.WakeLock? = null
    var wifiLock:    WifiManager.WifiLock?    = null
    var serviceNotifier: NotificationHelper?  = null
    val binder = LocalBinder()

    @Suppress("DEPRECATION")
    @SuppressLint("WakelockTimeout")
    private fun acquireLocks(options: LocationOptions) {
        // Locks from any earlier call are released first, so at most one of each is held. Because
        // reference counting is off, one release frees a lock however many times it was acquired.
        releaseLocks()

        if (options.acquireWakeLock) {
            val pm = applicationContext.getSystemService(POWER_SERVICE) as? PowerManager
            // No timeout is given, so the partial wake lock stays held until releaseLocks runs.
            pm?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationEngineService:Wakelock")
                ?.also { it.setReferenceCounted(false); it.acquire() }
                ?.also { cpuWakeLock = it }
        }

        if (options.acquireWifiLock) {
            val wm = applicationContext.getSystemService(WIFI_SERVICE) as? WifiManager
            @Suppress("DEPRECATION")
            wm?.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "LocationEngineService:WifiLock")
                ?.also { it.setReferenceCounted(false); it.acquire() }
                ?.also { wifiLock = it }
        }
    }


    fun startTracking(options: LocationOptions) {
        // A null notifier means the service is not in the foreground yet. Both teardown paths
        // clear it, so the next call takes this branch again.
        if (serviceNotifier == null) {
            serviceNotifier = NotificationHelper(applicationContext, options)
            val nm = NotificationManagerCompat.from(serviceNotifier!!.context)
            val channel = NotificationChannel(
                serviceNotifier!!.channelId,
                "Background Location",
                NotificationManager.IMPORTANCE_NONE,
            )
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            nm.createNotificationChannel(channel)
            // The notification is posted on the channel created just above, so the channel has to
            // exist before this call.
            startForeground(95270, serviceNotifier?.builder?.build())
            foregroundActive = true
        } else {
            // Notifier already exists — update it
            serviceNotifier?.let {
                it.updateNotification(options, foregroundActive)
                // Locks are taken here and again by the call after this branch. The second call
                // releases them and acquires them again.
                acquireLocks(options)
            }
        }
        acquireLocks(options)
    }

    override fun onDestroy() {
        activeCount--
        locationCallback?.let { locationEngine?.removeLocationUpdates(it) }
        // startTracking acquires locks only while foregroundActive is true, so releasing them
        // under this check covers every lock held.
        if (foregroundActive) {
            @Suppress("DEPRECATION")
            stopForeground(STOP_FOREGROUND_REMOVE)
            releaseLocks()
            foregroundActive = false
            serviceNotifier  = null
        }
        locationEngine = null
        serviceNotifier = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    private fun releaseLocks() {
        // Only a lock that is still held gets released and has its field cleared.
        cpuWakeLock?.takeIf { it.isHeld }?.let {
            it.release()
            cpuWakeLock = null
        }
        wifiLock?.takeIf { it.isHeld }?.let {
            it.release()
            wifiLock = null
        }
    }

    /**
     * The service keeps running and stays bound. Clearing serviceNotifier makes the next
     * startTracking build the channel again and return to the foreground.
     */
    fun stopForegroundMode() {
        if (foregroundActive) {
            @Suppress("DEPRECATION")
            stopForeground(STOP_FOREGROUND_REMOVE)
            releaseLocks()
            foregroundActive = false
            serviceNotifier  = null
        }
    }

    override fun onCreate() {
        super.onCreate()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed, if it was
        // started.
        return START_STICKY
    }
    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }
}

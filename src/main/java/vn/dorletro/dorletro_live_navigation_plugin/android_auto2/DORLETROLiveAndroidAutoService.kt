/*
 * A Car App service that creates each session and promotes itself to a foreground service of
 * location type while the car connection reports active. onCreateSession makes sure the
 * notification channel exists, tries startForegroundSafely, tells NavigationApplication, and
 * returns a new session. The session can retry the foreground start later through the static
 * getInstance, which onCreate sets and onDestroy clears. The foregroundStarted flag makes the
 * start succeed at most once per service instance.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.pm.ApplicationInfo
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.car.app.CarAppService
import androidx.car.app.Session
import androidx.car.app.validation.HostValidator
import androidx.core.app.NotificationCompat
import auto.AutoConnection
import vn.dorletro.live.R

class DORLETROLiveAndroidAutoService : CarAppService() {
    /**
     * Set only after startForeground returns without throwing, and reset in onDestroy.
     */
    private var foregroundStarted = false

    override fun onCreateSession(): Session {
        val nm = getSystemService(NotificationManager::class.java)
        // Runs on every new session, so the channel exists before buildNotification posts on it.
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                "DORLETRO Live Android Auto Service",
                NotificationManager.IMPORTANCE_HIGH
            )
        )

        startForegroundSafely()

        NavigationApplication.getInstance().onSessionCreated()

        return DORLETROLiveAndroidAutoSession()
    }

    fun startForegroundSafely() {
        if (foregroundStarted) return

        // While the car connection is not active, nothing is started; the session's onResume calls
        // this again.
        if (!AutoConnection.isAutoActive(this)) return

        try {
            // API 29 and up use the overload that declares the location service type; older
            // versions use the two-argument form.
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                startForeground(
                    NOTIFICATION_ID,
                    buildNotification(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            } else {
                startForeground(NOTIFICATION_ID, buildNotification())
            }
            // Not reached when startForeground throws, so the next call tries again.
            foregroundStarted = true
        } catch (e: Exception) {
        }
    }

    override fun createHostValidator(): HostValidator {
        // Debuggable builds accept any host; other builds only the hosts of the Car App
        // library's allowlist.
        val validationLevel = if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            HostValidator.ALLOW_ALL_HOSTS_VALIDATOR
        } else {
            HostValidator.Builder(applicationContext)
                .addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample)
                .build()
        }
        return validationLevel
    }

    companion object {
        private const val CHANNEL_ID = "dorletro_live_android_auto_service"
        private const val NOTIFICATION_ID = 181998

        /**
         * Set in onCreate and cleared in onDestroy, so it is null whenever no service instance is
         * alive.
         */
        private var instance: DORLETROLiveAndroidAutoService? = null

        fun getInstance(): DORLETROLiveAndroidAutoService? = instance
    }

    private fun buildNotification(): Notification {
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("DORLETRO Live Android Auto")
            .setContentText("Android Auto đang chạy")
            .setSmallIcon(R.drawable.puck_new)
            .setChannelId(CHANNEL_ID)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)

        return builder.build()
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onDestroy() {
        instance = null
        foregroundStarted = false
        super.onDestroy()
    }
}

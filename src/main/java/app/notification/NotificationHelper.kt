/*
 * Sets up one notification from location options and posts it only when asked. The constructor
 * fills the shared builder without posting, and each later updateNotification call refills that
 * same builder. Every post uses the fixed notificationId, so a new post replaces the one already
 * shown.
 */
package app.notification

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class NotificationHelper(val context: Context, options: LocationOptions) {
    val channelId = "location_engine_channel_id"
    /**
     * Fixed id for every notify call, so at most one notification from this class is shown at a
     * time.
     */
    val notificationId = 95270
    var builder: NotificationCompat.Builder

    init {
        builder = NotificationCompat.Builder(context, channelId).apply {
            // high priority
            setPriority(1)
        }
        // Passing false only configures the builder, so nothing is shown until updateNotification
        // is called with post set to true.
        postNotification(options, false)
    }

    /**
     * The icon is looked up by name and type at runtime; getIdentifier returns 0 when nothing
     * matches, and then the app's ic_launcher mipmap is used instead.
     */
    @SuppressLint("MissingPermission")
    private fun postNotification(options: LocationOptions, post: Boolean) {
        // Use dynamic resource lookup
        val iconResId = context.resources.getIdentifier(
            options.icon.name,
            options.icon.defType,
            context.packageName
        ).takeIf { it != 0 } ?: context.resources.getIdentifier(
            "ic_launcher",
            "mipmap",
            context.packageName
        )

        builder.apply {
            setContentTitle(options.title)
            setSmallIcon(iconResId)
            setContentText(options.text)
            val intent =
                context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
                    setPackage(null)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                }

            // If the package has no launch intent, null is passed here and no tap action is set.
            setContentIntent(
                intent?.let {
                    // With request code 0 and FLAG_UPDATE_CURRENT, every update reuses one
                    // PendingIntent and refreshes its intent rather than making a new one.
                    PendingIntent.getActivity(
                        context,
                        0,
                        it,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            )
            setOngoing(options.ongoing)
            // The colour is set only when options give one.
            options.color?.let {
                setColor(it.toInt())
            }
        }

        // Only this branch builds and shows the notification.
        if (post) {
            NotificationManagerCompat.from(context).notify(notificationId, builder.build())
        }
    }

    fun updateNotification(options: LocationOptions, post: Boolean) {
        postNotification(options, post)
    }
}

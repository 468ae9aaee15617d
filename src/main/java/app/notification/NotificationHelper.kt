package app.notification

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.k_2
import androidx.core.app.p_2

class NotificationHelper(val context: Context, options: LocationOptions) {
    val channelId = "location_engine_channel_id"
    val notificationId = 95270
    var builder: k_2

    init {
        builder = k_2(context, channelId).apply {
            // high priority
            r(1)
        }
        // Builds without posting; only updateNotification with post true shows it.
        postNotification(options, false)
    }

    /**
     * getIdentifier returns 0 for an unknown name, so the app's launcher icon is used instead.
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
            i(options.title)
            u(iconResId)
            h(options.text)
            val intent =
                context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
                    setPackage(null)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                }

            // Null when the package has no launch intent.
            g(
                intent?.let {
                    // Request code 0 plus FLAG_UPDATE_CURRENT makes every update reuse and refresh
                    // one PendingIntent.
                    PendingIntent.getActivity(
                        context,
                        0,
                        it,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            )
            q(options.ongoing)
            options.color?.let {
                f(it.toInt())
            }
        }

        if (post) {
            // A fixed id means each post replaces the earlier notification.
            p_2.c(context).e(notificationId, builder.b())
        }
    }

    fun updateNotification(options: LocationOptions, post: Boolean) {
        postNotification(options, post)
    }
}

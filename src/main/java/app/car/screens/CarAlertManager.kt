package app.car.screens

import android.graphics.Bitmap
import androidx.car.app.AppManager
import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.Alert
import androidx.car.app.model.AlertCallback
import androidx.car.app.model.CarIcon
import androidx.car.app.model.CarText
import androidx.core.graphics.drawable.IconCompat
import app.auto.CarBridgePlugin
import app.image.BitmapDecoder
import unnamed.CarShowAlertArgs

/**
 * Alerts over the car screen, shown by the host's AppManager: Flutter's `showAlert` (pigeon, with
 * an id it can dismiss and a button reported back as `alertDismissedViaButton`) and the
 * `SHOW_ALERT` method-channel call (answered 1 when the primary button is pressed, 2 when the
 * alert ends any other way).
 */
class CarAlertManager(private val carContext: CarContext) {
    /** The id of the alert on screen, for a dismiss without an id. */
    private var shownId: Int? = null
    private var nextChannelAlertId = CHANNEL_ALERT_IDS

    companion object {
        private const val DEFAULT_DURATION_MS = 5000L
        /** Ids of the method-channel alerts, apart from the ids Flutter gives its own. */
        private const val CHANNEL_ALERT_IDS = 1_000_000
    }

    private fun appManager() = carContext.getCarService(AppManager::class.java)

    private fun iconOf(bitmap: Bitmap?) = bitmap?.let { CarIcon.Builder(IconCompat.createWithBitmap(it)).build() }

    fun showAlert(args: CarShowAlertArgs) {
        val id = (args.id ?: 0L).toInt()
        val builder = Alert.Builder(
            id,
            CarText.create(args.title ?: ""),
            args.durationMs?.takeIf { it > 0 } ?: DEFAULT_DURATION_MS
        )
        args.content?.takeIf { it.isNotEmpty() }?.let { builder.setSubtitle(CarText.create(it)) }
        args.image?.let { image ->
            val bitmap = (if (args.usingSvgImage == true) BitmapDecoder.decodeSvg(image, 96f, 96f) else null)
                ?: BitmapDecoder.decodeBitmap(image, null, null)
            iconOf(bitmap)?.let { builder.setIcon(it) }
        }
        args.primaryActionTitle?.takeIf { it.isNotEmpty() }?.let { title ->
            builder.addAction(
                Action.Builder().setTitle(title).setOnClickListener {
                    CarBridgePlugin.getInstance()?.getAlertChannel()?.alertDismissedViaButton(args.id) {}
                    dismissAlert(args.id)
                }.build()
            )
        }
        builder.setCallback(object : AlertCallback {
            override fun onCancel(reason: Int) = clearShown(id)
            override fun onDismiss() = clearShown(id)
        })
        appManager().showAlert(builder.build())
        shownId = id
    }

    /** Dismisses the alert with this id, or the one on screen when the id is null. */
    fun dismissAlert(id: Long?) {
        val target = id?.toInt() ?: shownId ?: return
        appManager().dismissAlert(target)
        clearShown(target)
    }

    fun showAlert(
        headerText: String,
        duration: Int,
        successCallback: () -> Unit,
        errorCallback: () -> Unit,
        description: String?,
        icon: Bitmap?,
        primaryActionTitle: String?,
        secondaryActionTitle: String?,
    ) {
        val id = nextChannelAlertId++
        val builder = Alert.Builder(id, CarText.create(headerText), duration.toLong())
        description?.takeIf { it.isNotEmpty() }?.let { builder.setSubtitle(CarText.create(it)) }
        iconOf(icon)?.let { builder.setIcon(it) }
        primaryActionTitle?.takeIf { it.isNotEmpty() }?.let { title ->
            builder.addAction(Action.Builder().setTitle(title).setOnClickListener {
                successCallback()
                dismissAlert(id.toLong())
            }.build())
        }
        secondaryActionTitle?.takeIf { it.isNotEmpty() }?.let { title ->
            builder.addAction(Action.Builder().setTitle(title).setOnClickListener {
                errorCallback()
                dismissAlert(id.toLong())
            }.build())
        }
        builder.setCallback(object : AlertCallback {
            // A timeout, a host without alerts or a dismissal without a button answers 2; after a
            // button has answered, the second answer is ignored by the callbacks.
            override fun onCancel(reason: Int) {
                clearShown(id)
                errorCallback()
            }

            override fun onDismiss() {
                clearShown(id)
                errorCallback()
            }
        })
        appManager().showAlert(builder.build())
        shownId = id
    }

    private fun clearShown(id: Int) {
        if (shownId == id) shownId = null
    }
}

package app.car.screens

import android.graphics.Bitmap
import androidx.car.app.model.Action
import androidx.car.app.model.CarIcon
import androidx.core.graphics.drawable.IconCompat
import app.auto.CarBridgePlugin
import app.image.BitmapDecoder
import unnamed.CarBarButtonArgs
import unnamed.CarMapButtonArgs
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.DORLETROLiveAndroidAutoMainScreen

/**
 * The buttons Flutter defines for the car: each button is built once from its id and image
 * (`addBarButton`, `addMapButton`) and then placed by id on the main screen's map strip
 * (`setMapButtons`), its leading and trailing bar (`setMapBarLeadingButtons`,
 * `setMapBarTrailingButtons`), or on Flutter's list and grid templates. A press is sent to Dart as
 * `buttonPressed` with the button's id.
 *
 * The method names below are those CarBridgePlugin calls; each does what the channel that calls
 * it is named for.
 */
class CarActions(private val mainScreen: DORLETROLiveAndroidAutoMainScreen) {

    companion object {
        /** Every button built so far, by id; shared with CarTemplates and RoutePreviewScreen. */
        val actions: MutableMap<String, Action> = mutableMapOf()

        private fun icon(image: ByteArray, svg: Boolean?): CarIcon? {
            val bitmap: Bitmap = (if (svg == true) BitmapDecoder.decodeSvg(image, 96f, 96f) else null)
                ?: BitmapDecoder.decodeBitmap(image, null, null) ?: return null
            return CarIcon.Builder(IconCompat.createWithBitmap(bitmap)).build()
        }

        private fun clickFor(id: String) = androidx.car.app.model.OnClickListener {
            CarBridgePlugin.getInstance()?.sendButtonPressed(id)
        }
    }

    /** `addBarButton`: a bar button shows its title, its icon, or both. */
    fun setBarButton(id: String, button: CarBarButtonArgs) {
        val builder = Action.Builder().setOnClickListener(clickFor(id))
        button.title?.takeIf { it.isNotEmpty() }?.let { builder.setTitle(it) }
        button.image?.let { image -> icon(image, button.usingSvgImage)?.let { builder.setIcon(it) } }
        // An action needs a title or an icon: a button with neither shows its id.
        if (button.title.isNullOrEmpty() && button.image == null) builder.setTitle(id)
        actions[id] = builder.build()
    }

    /** `addMapButton`: map buttons are icon-only. */
    fun setMapButton(id: String, button: CarMapButtonArgs) {
        val builder = Action.Builder().setOnClickListener(clickFor(id))
        val carIcon = button.image?.let { icon(it, button.usingSvgImage) }
        // A map strip takes icons only: a button without a decodable image shows the app icon.
        builder.setIcon(carIcon ?: CarIcon.APP_ICON)
        actions[id] = builder.build()
    }

    /** `setMapButtons`: the main screen's map action strip, in the given order. */
    fun setMapBarButtons(ids: List<String>) {
        mainScreen.setMapActions(ids.mapNotNull { actions[it] })
    }

    /** `setMapBarTrailingButtons`: the main screen's trailing (secondary) bar buttons. */
    fun removeBarButtons(ids: List<String>) {
        mainScreen.setSecondaryActions(ids.mapNotNull { actions[it] })
    }

    /** `setMapBarLeadingButtons`: the main screen's leading (primary) bar buttons. */
    fun removeMapButtons(ids: List<String>) {
        mainScreen.setPrimaryActions(ids.mapNotNull { actions[it] })
    }
}

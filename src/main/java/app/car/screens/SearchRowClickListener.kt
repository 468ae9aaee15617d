package app.car.screens

import androidx.car.app.model.OnClickListener
import app.auto.CarBridgePlugin
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.dtos.CarListItemDataDTO

/**
 * A tap on a search result: sends the item to Dart as `searchItemSelected` and ignores further
 * taps until Dart has answered.
 */
class SearchRowClickListener(
    private val templateId: String,
    private val itemId: String,
    private val item: CarListItemDataDTO
) : OnClickListener {
    private var clickGuard = false

    override fun onClick() {
        if (clickGuard) return
        val plugin = CarBridgePlugin.getInstance() ?: return
        clickGuard = true
        plugin.sendSearchItemSelected(
            templateId,
            itemId,
            item.dataJsonEncoded ?: "{}"
        ) {
            clickGuard = false
        }
    }
}

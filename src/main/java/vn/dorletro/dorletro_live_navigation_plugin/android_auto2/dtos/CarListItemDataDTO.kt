/*
 * Holds one car list item's id, title, description, optional image data and an already-encoded
 * JSON payload, and turns an item into JSON with Gson.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto2.dtos

import androidx.annotation.Keep

import com.google.gson.Gson

@Keep
data class CarListItemDataDTO(
    val id: String,
    val title: String,
    val description: String,
    val base64EncodedImage: String?,
    val usingSvgImage: Boolean = false,
    val dataJsonEncoded: String
) {
    fun toJson(carListItemDataDTO: CarListItemDataDTO): String {
        return Gson().toJson(carListItemDataDTO)
    }

    companion object
}

/*
 * Gson fills routes from the JSON routes array, and routes is null when that key is absent.
 */
package vn.dorletro.dorletro_live_navigation_plugin.infrastructure

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DirectionsResponse (
    @SerializedName("routes")
    val routes: List<DirectionRoute>?,
) {}

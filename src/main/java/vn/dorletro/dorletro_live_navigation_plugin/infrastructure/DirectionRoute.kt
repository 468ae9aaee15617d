/*
 * Gson maps the JSON key geometry into this route; a missing key leaves null.
 */
package vn.dorletro.dorletro_live_navigation_plugin.infrastructure

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DirectionRoute (
    @SerializedName("geometry")
    val geometry: String?,
) {}

/*
 * Holds an Int-to-String map plus three float settings.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
data class ClusterOptions(
    val stops: HashMap<Int, String>,
    val iconSize: Float,
    val clusterRadius: Float,
    val clusterMaxZoom: Float
) {
    companion object {
        /**
         * Empty stops, icon size 1, radius 60, max zoom 16.
         */
        val default = ClusterOptions(hashMapOf(), 1.0F, 60.0F, 16.0F)
    }
}

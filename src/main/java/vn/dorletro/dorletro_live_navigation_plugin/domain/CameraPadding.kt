/*
 * Groups four doubles, one per side, into one comparable value.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
data class CameraPadding(val left: Double, val top: Double, val right: Double, val bottom: Double)

/*
 * Holds an id and length; from and to stay reassignable.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
data class JunctionSegment(var from: Double, var to: Double, val length: Double, val id: String)

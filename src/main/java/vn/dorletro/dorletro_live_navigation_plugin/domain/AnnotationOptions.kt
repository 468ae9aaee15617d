/*
 * Bundles two string lists into one value compared by fields.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
data class AnnotationOptions(val annotationOrder: List<String>, val annotationConsumeTapEvents: List<String>)

/*
 * Bundles annotation, location component and map option objects into one value.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
data class CreationParams(
    val annotationOptions: AnnotationOptions,
    val locationComponentOptions: LocationComponentOptions,
    val mapOptions: DORLETROMapOptions,
)

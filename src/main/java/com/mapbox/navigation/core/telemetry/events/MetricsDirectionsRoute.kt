/*
 * Summarizes a route for telemetry. The secondary constructor truncates distance and duration to
 * Int and uses 0 or null for each field when the route is null.
 */
package com.mapbox.navigation.core.telemetry.events

import xe.DirectionsRoute
import zh.RouteMetrics

data class MetricsDirectionsRoute(
    val stepCount: Int,
    val distance: Int,
    val duration: Int,
    val requestIdentifier: String?,
    val geometry: String?
) {
    constructor(route: DirectionsRoute?) : this(
        RouteMetrics.stepCount(route),
        route?.distance()?.toInt() ?: 0,
        route?.duration()?.toInt() ?: 0,
        route?.requestIdentifier(),
        route?.geometry()
    )
}

// Stand-in for the Maps SDK v11 interface com.mapbox.maps.plugin.locationcomponent.LocationProvider
// (not served): a source of locations that location consumers register with.
package com.mapbox.maps.plugin.locationcomponent

interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)
    fun unregisterLocationConsumer(locationConsumer: LocationConsumer)
}

// Stand-in for the mapbox_maps_flutter pigeon host API com.mapbox.maps.mapbox_maps.pigeons._MapInterface (the
// plugin is not served). Only setUp is called by the project (the car map surface registers its
// implementation under a channel suffix and unregisters it with null); the upstream interface's
// per-method channels are not reproduced, so this registers nothing and the Dart side of these
// channels gets no answer.
package com.mapbox.maps.mapbox_maps.pigeons

import io.flutter.plugin.common.BinaryMessenger

interface _MapInterface {
    companion object {
        @JvmOverloads
        fun setUp(binaryMessenger: BinaryMessenger, api: _MapInterface?, messageChannelSuffix: String = "") = Unit
    }
}

// Stand-in for the Maps SDK v11 style property enums IconAnchor and LineJoin
// (com.mapbox.maps.extension.style.layers.properties.generated; not served): each constant keeps
// its style-spec string.
package com.mapbox.maps.extension.style.layers.properties.generated

enum class IconAnchor(val value: String) {
    CENTER("center"), LEFT("left"), RIGHT("right"), TOP("top"), BOTTOM("bottom"),
    TOP_LEFT("top-left"), TOP_RIGHT("top-right"), BOTTOM_LEFT("bottom-left"), BOTTOM_RIGHT("bottom-right")
}

enum class LineJoin(val value: String) {
    BEVEL("bevel"), ROUND("round"), MITER("miter"), NONE("none")
}

// Stand-in for the String form of the toValue extension (Mapbox; not served): style JSON given as a
// string (a layer, a source, their properties) becomes the Value of the parsed JSON; any other
// string stays a string Value.
package com.mapbox.common

import com.mapbox.bindgen.Value

fun String.toValue(): Value {
    val text = trim()
    if (text.startsWith("{") || text.startsWith("[")) {
        val parsed = Value.fromJson(text)
        if (!parsed.isError) return parsed.value!!
    }
    return Value.valueOf(this)
}

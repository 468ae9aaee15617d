// Stand-in for Mapbox Common's com.mapbox.common.toValue extension (not served): turns a plain
// Kotlin value (string, number, boolean, list, map) into a bindgen Value.
package com.mapbox.common

import com.mapbox.bindgen.Value

fun Any?.toValue(): Value = Value.fromObject(this)

/*
 * Lists three location render modes, each mapped to its own lowercase string.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
enum class LocationRenderMode {
    Normal {
        override val rawValue : String
            get() = "normal"
    },
    Compass {
        override val rawValue : String
            get() = "compass"
    },
    Gps {
        override val rawValue : String
            get() = "gps"
    };


    /**
     * Every constant must override this; Gps, for example, returns "gps".
     */
    abstract val rawValue: String
}

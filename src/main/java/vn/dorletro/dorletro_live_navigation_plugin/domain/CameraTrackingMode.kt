/*
 * Lists four tracking modes, each giving the abstract rawValue its own string.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain

import androidx.annotation.Keep

@Keep
enum class CameraTrackingMode {
    None {
        override val rawValue = "none"
    },
    Tracking {
        override val rawValue = "tracking"
    },
    TrackingCompass {
        override val rawValue = "trackingCompass"
    },

    TrackingGPS {
        override val rawValue = "trackingGPS"
    };

    /**
     * Differs from name in case, e.g. "trackingGPS" versus TrackingGPS.
     */
    abstract val rawValue: String
}

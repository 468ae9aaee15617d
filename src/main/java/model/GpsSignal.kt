package model

/** GPS reception level as Dart names it (`updateGPSSignal`); LOSS when no fix. */
enum class GpsSignal {
    STRONG, NORMAL, WEAK, LOSS
}

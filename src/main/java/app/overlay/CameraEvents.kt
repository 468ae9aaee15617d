package app.overlay

/** The car map's zoom values Flutter last sent (`setMapZoom`, `setInitialMapZoom`). */
object CameraEvents {
    @Volatile
    var zoom: Double? = null

    @Volatile
    var timestamp: Long = 0L
}

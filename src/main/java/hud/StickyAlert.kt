package hud

/** An alert that stays on the overlay while it applies: its image (Base64) and distance in metres. */
data class StickyAlert(
    val image: String,
    val distance: Int,
)

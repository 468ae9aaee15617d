package hud

/** A HUD layout shown in the overlay window; its views are the ones that take touches. */
interface HudBehavior {
    fun getViews(): List<android.view.View>
}

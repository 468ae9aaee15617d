package hud

/** What a HUD layout reports to the overlay's owner. */
interface HudDelegate {
    fun onSpeedLimitClicked()
    fun onClose()
    fun onAction()
}

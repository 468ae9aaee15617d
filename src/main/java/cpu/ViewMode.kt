package cpu

/** The floating overlay's layout, as Dart names it (`changeFloatingViewMode`). */
enum class ViewMode {
    /** hud.HudPresenter */
    square,
    /** hud.HudPanel */
    horizontal,
    /** hud.SpeedHudView */
    vertical,
    /** hud.CompactHudPanel (current speed and limit only) */
    compact,
    /** hud.NavigationHudView (lanes, maneuver, route progress) */
    ultra,
}

/*
 * Maps a Mapbox Directions step to a Car App library Maneuver.Builder. create picks the maneuver
 * type from the step type and refines it by the modifier. Any type it does not list goes to turn,
 * which uses the modifier alone. The exit angle is set only for the roundabout-with-angle type.
 * The builder is returned unbuilt, so callers can add further fields.
 */
package app.car.util

import androidx.car.app.navigation.model.Maneuver

/**
 * Turns the maneuver Flutter sends (Mapbox Directions `type`, `modifier` and the roundabout exit
 * bearing in `degrees`) into the Car App library's maneuver.
 */
object ManeuverBuilders {

    fun create(type: String?, modifier: String?, degrees: Double?): Maneuver.Builder {
        // Roundabout types take the with-angle form only when degrees is present; for example,
        // "rotary" with null degrees gives TYPE_ROUNDABOUT_ENTER_CCW. A null or unlisted type
        // falls to turn.
        val maneuverType = when (type) {
            "depart" -> Maneuver.TYPE_DEPART
            "arrive" -> when (modifier) {
                "left" -> Maneuver.TYPE_DESTINATION_LEFT
                "right" -> Maneuver.TYPE_DESTINATION_RIGHT
                "straight" -> Maneuver.TYPE_DESTINATION_STRAIGHT
                else -> Maneuver.TYPE_DESTINATION
            }
            "merge" -> when (modifier) {
                "left", "slight left", "sharp left" -> Maneuver.TYPE_MERGE_LEFT
                "right", "slight right", "sharp right" -> Maneuver.TYPE_MERGE_RIGHT
                else -> Maneuver.TYPE_MERGE_SIDE_UNSPECIFIED
            }
            "on ramp" -> when (modifier) {
                "left", "slight left", "sharp left" -> Maneuver.TYPE_ON_RAMP_NORMAL_LEFT
                else -> Maneuver.TYPE_ON_RAMP_NORMAL_RIGHT
            }
            "off ramp" -> when (modifier) {
                "left", "slight left", "sharp left" -> Maneuver.TYPE_OFF_RAMP_NORMAL_LEFT
                else -> Maneuver.TYPE_OFF_RAMP_NORMAL_RIGHT
            }
            "fork" -> when (modifier) {
                "left", "slight left", "sharp left" -> Maneuver.TYPE_FORK_LEFT
                else -> Maneuver.TYPE_FORK_RIGHT
            }
            "roundabout", "rotary", "roundabout turn", "exit roundabout", "exit rotary" ->
                if (degrees != null) Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE
                else Maneuver.TYPE_ROUNDABOUT_ENTER_CCW
            else -> turn(modifier)
        }
        val builder = Maneuver.Builder(maneuverType)
        // The with-angle type is chosen only when degrees is non-null, so the !! below always
        // finds a value. For example, 37.8 becomes 37, 0 becomes 1 and 400 becomes 360.
        if (maneuverType == Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE) {
            // The host takes whole degrees in 1..360.
            builder.setRoundaboutExitAngle(degrees!!.toInt().coerceIn(1, 360))
        }
        return builder
    }

    /**
     * A uturn is always reported as a left U-turn; a null or unlisted modifier gives TYPE_UNKNOWN.
     */
    private fun turn(modifier: String?): Int = when (modifier) {
        "uturn" -> Maneuver.TYPE_U_TURN_LEFT
        "sharp right" -> Maneuver.TYPE_TURN_SHARP_RIGHT
        "right" -> Maneuver.TYPE_TURN_NORMAL_RIGHT
        "slight right" -> Maneuver.TYPE_TURN_SLIGHT_RIGHT
        "straight" -> Maneuver.TYPE_STRAIGHT
        "slight left" -> Maneuver.TYPE_TURN_SLIGHT_LEFT
        "left" -> Maneuver.TYPE_TURN_NORMAL_LEFT
        "sharp left" -> Maneuver.TYPE_TURN_SHARP_LEFT
        else -> Maneuver.TYPE_UNKNOWN
    }
}

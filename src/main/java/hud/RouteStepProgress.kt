package hud

/**
 * Represents progress information for a route step
 * @param percent Percentage of total route this step represents (in fraction)
 * @param colorHexCode Hex color code for this step (format: "#AARRGGBB" or "#RRGGBB")
 */
data class RouteStepProgress(
    val percent: Float,
    val colorHexCode: String
)

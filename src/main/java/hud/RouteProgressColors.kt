package hud

import android.graphics.Color

/**
 * Builds multi-stop gradient colors and positions for route progress.
 */
object RouteProgressColors {

    /**
     * Used when a step color or the final color is missing or cannot be parsed.
     */
    private val defaultColor: Int = Color.parseColor("#3385FF")

    /**
     * @param steps Route steps ordered from start to finish.
     * @param targetProgressPercent Total progress the gradient spans; stop positions are relative to it.
     * @param anchorProgressPercent Progress used, relative to [targetProgressPercent], as the gap before the start of each following color.
     * @param finalColor Optional hex color used when [steps] is empty and for the remainder after the last step.
     * Falls back to [defaultColor] when null, empty or invalid.
     * @return Pair of colors and positions; positions are null when there is only a single color.
     */
    fun buildGradient(
        steps: List<RouteStepProgress>,
        targetProgressPercent: Float,
        anchorProgressPercent: Float,
        finalColor: String?
    ): Pair<IntArray, FloatArray?> {
        val fallbackColor = finalColor.toColorInt(defaultColor)

        if (steps.isEmpty()) {
            return intArrayOf(fallbackColor) to null
        }

        // Guards the divisions by the target below. A zero or negative target yields a single
        // color from the last step.
        if (targetProgressPercent <= 0f) {
            return intArrayOf(steps.last().colorHexCode.toColorInt(fallbackColor)) to null
        }

        val positions = mutableListOf<Float>()
        val colors = mutableListOf<Int>()
        // Stop gap as a fraction of the gradient. For example, anchor 5 over target 50 gives 0.1,
        // so each later color starts 0.1 after the previous stop.
        val minimumPositionGap = anchorProgressPercent / targetProgressPercent

        var cumulativePercent = 0f
        for (step in steps) {
            val stepColor = step.colorHexCode.toColorInt(fallbackColor)

            // Each step adds a start and an end stop of the same color, giving a solid band. The
            // first band starts at 0.
            var start = if (positions.isEmpty()) 0f else (positions.last() + minimumPositionGap).coerceAtMost(1f)
            colors.add(stepColor)
            positions.add(start)

            cumulativePercent += step.percent
            val reachedTarget = cumulativePercent >= targetProgressPercent
            // The end is clamped to the target, so it never exceeds 1. For example, steps 0.3 and
            // 0.4 with target 0.5 end at 0.6 and then 1.
            val end = (if (reachedTarget) targetProgressPercent else cumulativePercent)
                .div(targetProgressPercent)
                .coerceAtLeast(0f)
            colors.add(stepColor)
            positions.add(end)

            if (reachedTarget) break
        }

        // When the steps fall short of the target, the rest up to 1 is drawn in the fallback
        // color.
        if (cumulativePercent < targetProgressPercent) {
            val tailStart = ((positions.lastOrNull() ?: 0f) + minimumPositionGap)
                .coerceAtMost(1f)
            colors.add(fallbackColor)
            positions.add(tailStart)
            colors.add(fallbackColor)
            positions.add(1f)
        }

        return colors.toIntArray() to positions.toFloatArray()
    }

    private fun String?.toColorInt(defaultColor: Int): Int {
        if (this.isNullOrEmpty()) return defaultColor
        return try { Color.parseColor(this) } catch (_: Exception) { defaultColor }
    }

}

/*
 * Turns an interpolator builder into a linear interpolation whose input is line-progress, then
 * adds each map entry as a stop through StopEntryBlock.
 */
package app.map

import app.map.expression.Expression as StyleExpression

/**
 * Builds an interpolation over `line-progress` with one stop per map entry.
 */
internal class LineProgressBlock(
    private val stops: Map<Double, String>
) : (StyleExpression.InterpolatorBuilder) -> Unit {

    override fun invoke(expression: StyleExpression.InterpolatorBuilder) {
        with(expression) {
            linear()
            arguments().add(StyleExpression.Builder("line-progress").build())

            // Stops are added in StopComparator order, not in the map's iteration order.
            stops.entries
                .sortedWith(StopComparator())
                .forEach { StopEntryBlock(it).invoke(this) }
        }
    }
}

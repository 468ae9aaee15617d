/*
 * Adds one interpolation stop: input 13, output 9 multiplied by the factor.
 */
package app.map

import app.map.expression.Expression

internal class StopAnimation13(private val factor: Double) : (Expression.StopBuilder) -> Unit {
    override fun invoke(stopBuilder: Expression.StopBuilder) {
        stopBuilder.literal(13L)
        stopBuilder.literal(9 * factor)
    }
}

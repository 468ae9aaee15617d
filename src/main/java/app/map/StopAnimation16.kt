/*
 * Adds one interpolation stop: input 16, output 11 multiplied by the factor.
 */
package app.map

import app.map.expression.Expression

internal class StopAnimation16(private val factor: Double) : (Expression.StopBuilder) -> Unit {
    override fun invoke(stopBuilder: Expression.StopBuilder) {
        stopBuilder.literal(16L)
        stopBuilder.literal(11 * factor)
    }
}

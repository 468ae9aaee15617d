/*
 * Adds one interpolation stop: input 10, output 8 multiplied by the factor.
 */
package app.map

import app.map.expression.Expression

internal class StopAnimation10(private val factor: Double) : (Expression.StopBuilder) -> Unit {
    override fun invoke(stopBuilder: Expression.StopBuilder) {
        stopBuilder.literal(10L)
        stopBuilder.literal(8 * factor)
    }
}

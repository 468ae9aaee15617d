/*
 * Adds one interpolation stop: input 19, output 22 multiplied by the factor.
 */
package app.map

import app.map.expression.Expression

internal class StopAnimation19(private val factor: Double) : (Expression.StopBuilder) -> Unit {
    override fun invoke(stopBuilder: Expression.StopBuilder) {
        stopBuilder.literal(19L)
        stopBuilder.literal(22 * factor)
    }
}

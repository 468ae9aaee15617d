/*
 * Adds one interpolation stop: input 22, output 28 multiplied by the factor.
 */
package app.map

import app.map.expression.Expression

internal class StopAnimation22(private val factor: Double) : (Expression.StopBuilder) -> Unit {
    override fun invoke(stopBuilder: Expression.StopBuilder) {
        stopBuilder.literal(22L)
        stopBuilder.literal(28 * factor)
    }
}

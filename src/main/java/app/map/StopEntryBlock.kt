package app.map

import app.map.expression.Expression as StyleExpression

/**
 * Adds a single stop (input value -> output value) to the expression.
 */
internal class StopEntryBlock(
    private val stop: Map.Entry<Double, String>
) : (StyleExpression.Builder) -> Unit {

    override fun invoke(expressionBuilder: StyleExpression.Builder) {
        with(expressionBuilder) {
            // Each stop adds its input key as a literal, then its output value.
            literal(stop.key)
            arguments().add(StyleExpression(stop.value))
        }
    }
}

package app.map.expression

import com.mapbox.bindgen.Value

/**
 * A Mapbox style expression (style-spec JSON array) built in code: an operator with its
 * arguments, or a plain literal. [toValue] gives the form the style takes.
 */
open class Expression private constructor(private val literalValue: Value?, private val operator: String?, private val args: List<Expression>) {

    /** A literal string expression, e.g. a colour stop's value. */
    constructor(literal: String) : this(Value.valueOf(literal), null, emptyList())

    fun toValue(): Value =
        literalValue ?: Value.valueOf(ArrayList<Value>().apply {
            add(Value.valueOf(operator!!))
            args.forEach { add(it.toValue()) }
        })

    /** Builds `[operator, arguments...]`. */
    open class Builder(private val operator: String) {
        private val arguments = mutableListOf<Expression>()

        fun arguments(): MutableList<Expression> = arguments

        fun literal(value: Double) {
            arguments.add(Expression(Value.valueOf(value), null, emptyList()))
        }

        fun literal(value: Long) {
            arguments.add(Expression(Value.valueOf(value), null, emptyList()))
        }

        fun build(): Expression = Expression(null, operator, arguments.toList())
    }

    /** Builds `["interpolate", interpolation, input, stop input, stop output, ...]`. */
    class InterpolatorBuilder : Builder("interpolate") {
        fun linear() {
            arguments().add(Builder("linear").build())
        }

        /** Adds one stop: the block gives its input and then its output, each by [StopBuilder.literal]. */
        fun stop(block: (StopBuilder) -> Unit) {
            block(StopBuilder(this))
        }
    }

    /** One interpolation stop: the Long literal is the stop's input (a zoom level), the Double its output. */
    class StopBuilder(private val interpolator: InterpolatorBuilder) {
        fun literal(input: Long) = interpolator.literal(input)

        fun literal(output: Double) = interpolator.literal(output)
    }

    companion object {
        /** The value of an interpolation built by the block. */
        fun literal(block: (InterpolatorBuilder) -> Unit): Value =
            InterpolatorBuilder().also(block).build().toValue()
    }
}

package app.map

import app.map.expression.Expression as StyleExpression

/**
 * Builds an interpolation over the `zoom` input and applies the
 * zoom-dependent sub-blocks to the same builder.
 */
internal class ZoomInterpolationBlock(
    private val zoomLevel: Double
) : (StyleExpression.InterpolatorBuilder) -> Unit {

    /**
     * Sets linear interpolation over the zoom input before any sub-block runs.
     */
    override fun invoke(expression: StyleExpression.InterpolatorBuilder) {
        with(expression) {
            linear()
            // The zoom input is added first, ahead of anything the sub-blocks add to the same
            // argument list.
            arguments().add(
                StyleExpression.Builder("zoom").build()
            )

            // One stop per zoom level (10, 13, 16, 19, 22), in ascending order as the
            // interpolation needs them.
            stop(StopAnimation10(zoomLevel))
            stop(StopAnimation13(zoomLevel))
            stop(StopAnimation16(zoomLevel))
            stop(StopAnimation19(zoomLevel))
            stop(StopAnimation22(zoomLevel))
        }
    }
}

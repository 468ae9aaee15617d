package app.map

import expression.StyleExpression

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

            // Apply each sub-block to this builder
            ZoomBlockA(zoomLevel).invoke(this)
            // Each block adds to this builder in turn, so this call order is the order of their
            // contributions.
            ZoomBlockB(zoomLevel).invoke(this)
            ZoomBlockC(zoomLevel).invoke(this)
            ZoomBlockD(zoomLevel).invoke(this)
            ZoomBlockE(zoomLevel).invoke(this)
            ZoomBlockF(zoomLevel).invoke(this)
        }
    }
}

/*
 * Sets the fixed duration and linear interpolator it was built with on each ValueAnimator passed
 * to it as a function.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

internal class AnimatorConfigurer(
    private val duration: Long,
    private val interpolator: LinearInterpolator
) : Function1<ValueAnimator, Unit> {
    override fun invoke(animator: ValueAnimator) {
        animator.duration = duration
        animator.interpolator = interpolator
    }
}

package floatview

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class FadeAnimator {
    private val durationMs: Long = 300
    private val translationOffset = 30f

    /**
     * Resets to visible, fully transparent and 30 px low before animating, so a fade-in always
     * starts from the same state.
     */
    fun fadeIn(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 0f
        view.translationY = translationOffset

        view.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(durationMs)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withStartAction { view.setLayerType(View.LAYER_TYPE_HARDWARE, null) }
            .withEndAction { view.setLayerType(View.LAYER_TYPE_NONE, null) }
            .start()
    }

    companion object {
        @JvmStatic
        fun fadeOut(animator: FadeAnimator, view: View) {
            view.animate()
                .alpha(0f)
                .translationY(animator.translationOffset)
                .setDuration(animator.durationMs)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withStartAction { view.setLayerType(View.LAYER_TYPE_HARDWARE, null) }
                // INVISIBLE keeps the view's layout space.
                .withEndAction { view.visibility = View.INVISIBLE; view.setLayerType(View.LAYER_TYPE_NONE, null) }
                .start()
        }
    }
}

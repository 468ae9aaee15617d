package app.car.overlay

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * Only a GradientDrawable, or GradientDrawable layers directly inside a LayerDrawable, get the
 * radius. Nested layer lists and other drawable types are left unchanged.
 */
fun Drawable.setCornerRadiusAll(radius: Float) {
    val drawable = this

    if (drawable is GradientDrawable) {
        drawable.cornerRadius = radius
        return
    }
    if (drawable is LayerDrawable) {
        // Iterate over each layer in the LayerDrawable
        for (i in 0 until drawable.numberOfLayers) {
            val layer = drawable.getDrawable(i)
            if (layer is GradientDrawable) {
                layer.cornerRadius = radius
            }
        }
    }
}

fun ImageView.setHorizontalMargins(left: Int, right: Int) {
    // The view must already hold LinearLayout.LayoutParams, or this cast throws.
    val params = layoutParams as LinearLayout.LayoutParams
    params.setMargins(left, 0, right, 0)
    layoutParams = params
}

fun LinearLayout.setVerticalMargins(top: Int, bottom: Int) {
    val params = layoutParams as LinearLayout.LayoutParams
    params.setMargins(0, top, 0, bottom)
    layoutParams = params
}

fun ImageView.setSize (width: Int, height: Int) {
    // This replaces the existing params, so any margins set earlier are dropped.
    layoutParams = LinearLayout.LayoutParams(width, height)
}

fun Float.floatToPx(): Int {
    return DensityHelper.instance.dpToPx(this, null)
}

fun Int.intToPx(): Int {
    return DensityHelper.instance.dpToPx(this, null)
}

/*
 * Small view helpers that round drawable corners, set LinearLayout margins and sizes, and convert
 * dp values to pixels through DensityHelper.
 */
package app.car.overlay

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView
import android.widget.LinearLayout

fun setCornerRadiusAll(target: Drawable, radius: Float) {
    val drawable = target

    if (drawable is GradientDrawable) {
        drawable.cornerRadius = radius
        return
    }
    // In a layer list only direct GradientDrawable layers are rounded; nested LayerDrawables and
    // other drawable types keep their corners.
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

fun setHorizontalMargins(view: ImageView, left: Int, right: Int) = with(view) {
    // The cast throws unless the view's current params are LinearLayout.LayoutParams; the top and
    // bottom margins are reset to 0.
    val params = layoutParams as LinearLayout.LayoutParams
    params.setMargins(left, 0, right, 0)
    // Assigning layoutParams again makes the view request a new layout, so the margin change takes
    // effect.
    layoutParams = params
}

fun setVerticalMargins(view: LinearLayout, top: Int, bottom: Int) = with(view) {
    val params = layoutParams as LinearLayout.LayoutParams
    params.setMargins(0, top, 0, bottom)
    layoutParams = params
}

fun setSize(view: ImageView, width: Int, height: Int) = with(view) {
    // Replaces the whole params object, so any margins set earlier are lost.
    layoutParams = LinearLayout.LayoutParams(width, height)
}

fun floatToPx(dp: Float): Int {
    return DensityHelper.dpToPx(dp, null)
}

fun intToPx(dp: Int): Int {
    return DensityHelper.dpToPx(dp, null)
}

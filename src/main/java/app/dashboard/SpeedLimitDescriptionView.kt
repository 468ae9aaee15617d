/*
 * Wraps an inflated speed-limit description box, sizing its outer box, black border, icon and text
 * from one size value. It hides the whole box when there is no text. Every dimension derives from
 * a unit of size/20, so the box is 94 by 20 units. Each rounded background is copied before its
 * corner radius is changed.
 */
package app.dashboard

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.car.overlay.DensityHelper
import vn.dorletro.live.R

class SpeedLimitDescriptionView(private val rootView: View) {
    private val blackBorderView: LinearLayout = rootView.findViewById(R.id.aa_vm_speed_limit_des_black_border)
    private val contentView: LinearLayout     = rootView.findViewById(R.id.aa_vm_speed_limit_des_content)
    private val timeEffectIconView: ImageView = rootView.findViewById(R.id.aa_vm_time_effect_description_id)
    private val descriptionTextView: TextView = rootView.findViewById(R.id.aa_vm_speed_limit_text_view)

    fun updateSize(size: Int, scale: Double) {
        // s is one layout unit in pixels. For size 20 it is 1, giving a 94 by 20 px box, 1 px
        // padding and a 12 px square icon. For size 40 everything doubles.
        val s = size.toFloat() / 20f
        val d = s.toDouble()

        var lp = rootView.layoutParams
        lp.width  = (94.0 * d).toInt()
        lp.height = (20.0 * d).toInt()
        rootView.layoutParams = lp
        val padding = (1 * d).toInt()
        rootView.setPadding(padding, padding, padding, padding)
        blackBorderView.setPadding(padding, padding, padding, padding)

        var iconLp = timeEffectIconView.layoutParams as LinearLayout.LayoutParams
        iconLp.setMargins(0, 0, padding, 0)
        iconLp.width  = (12 * d).toInt()
        iconLp.height = iconLp.width
        timeEffectIconView.layoutParams = iconLp

        // The radius is 15% of the new height, so a height of 40 px gives 6 px.
        val cornerRadius = rootView.layoutParams.height.toFloat() * 0.15f

        (rootView.background?.constantState?.newDrawable()?.mutate() as? GradientDrawable)?.apply {
            // This only runs when the background is a GradientDrawable. Mutating a fresh copy from
            // constantState keeps the new radius from reaching other views that share the original
            // drawable state.
            this.cornerRadius = cornerRadius
            rootView.background = this
        }

        (blackBorderView.background?.constantState?.newDrawable()?.mutate() as? GradientDrawable)?.apply {
            this.cornerRadius = cornerRadius
            blackBorderView.background = this
        }

        (contentView.background?.constantState?.newDrawable()?.mutate() as? GradientDrawable)?.apply {
            this.cornerRadius = cornerRadius
            contentView.background = this
        }

        contentView.gravity = Gravity.CENTER

        DensityHelper.setScaledTextSize(descriptionTextView, scale, "speed_limit_time_description_view")
    }

    fun setDescription(text: String?) {
        // Null and empty text both use GONE, so the box takes no layout space instead of leaving
        // an empty gap.
        if (text.isNullOrEmpty()) {
            rootView.setVisibility(View.GONE)
        } else {
            rootView.setVisibility(View.VISIBLE)
            descriptionTextView.setText(text)
        }
    }
}

/*
 * Controls a current-speed widget whose parts are looked up by id under rootView. Dark mode, OBD
 * mode, over-limit state and theme are kept in fields. Each of their four setters calls
 * updateAppearance, which re-derives all colours, backgrounds, visibility and padding from the
 * full set, so those setters may be called in any order. applyScale sizes the widget and stores
 * the multiplier that updateAppearance later reuses for padding. setCurrentSpeed only changes the
 * text.
 */
package app.dashboard

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.car.model.CarTheme
import app.car.overlay.DensityHelper
import app.car.overlay.floatToPx
import app.car.overlay.intToPx
import vn.dorletro.live.R

class SpeedPanel2(private val rootView: View) {
    private val speedGpsView: View = rootView.findViewById(R.id.aa_vm_speed_gps)
    private val speedObdView: View = rootView.findViewById(R.id.aa_vm_speed_obd)
    private val currentSpeedTextView: TextView = rootView.findViewById(R.id.aa_vm_current_speed_text_view)
    private val currentSpeedUnitTextView: TextView = rootView.findViewById(R.id.aa_vm_current_speed_unit_text_view)
    private val backgroundView: View = rootView.findViewById(R.id.aa_vm_current_speed_border_background)
    private val obdImageView: ImageView = rootView.findViewById(R.id.aa_vm_obd_image_view)

    private var gradientColors: CarTheme? = null
    private var overLimit: Boolean = false
    private var obdMode: Boolean = false
    private var darkMode: Boolean = false
    /**
     * Multiplier from the last applyScale call; 1 until then.
     */
    private var scale: Float = 1f

    fun setGradientColors(theme: CarTheme?) {
        this.gradientColors = theme
        updateAppearance()
    }

    fun setCurrentSpeed(speed: Int?) {
        // A null speed is shown as 0; colours are not touched here.
        if (speed != null) {
            currentSpeedTextView.text = speed.toString()
        } else {
            currentSpeedTextView.text = "0"
        }
    }

    fun setDarkMode(dark: Boolean) {
        this.darkMode = dark
        updateAppearance()
    }

    fun setObdMode(obd: Boolean) {
        this.obdMode = obd
        updateAppearance()
    }

    fun setOverLimit(over: Boolean) {
        this.overLimit = over
        updateAppearance()
    }

    fun applyScale(sizeFactor: Double, multiplier: Double) {
        scale = multiplier.toFloat()
        // Reads the view's existing layout params, so rootView must already have layout params
        // when this runs.
        var lp = rootView.getLayoutParams()
        // Square side of 72 scaled by the multiplier; for example, multiplier 1.5 gives
        // floatToPx(72) * 1.5 truncated to Int.
        val px = (floatToPx(72f) * multiplier).toInt()
        lp.height = px
        lp.width = px
        rootView.setLayoutParams(lp)

        val padding = (intToPx(3) * multiplier).toInt()

        // Padding follows the current OBD mode here as it does in updateAppearance, so calling
        // this before or after setObdMode gives the same padding.
        if (obdMode) {
            rootView.setPadding(0, 0, 0, 0)
        } else {
            rootView.setPadding(padding, padding, padding, padding)
        }

        val bgPadding = (intToPx(4) * multiplier).toInt()
        backgroundView.setPadding(bgPadding, bgPadding, bgPadding, bgPadding)

        // Unit text keeps 12/26 of the speed text's size factor: sizeFactor 26 gives 12 and 39
        // gives 18, and the Double math avoids integer truncation.
        val baseSizeForTextViewsInSpeedScale = 12 * sizeFactor / 26

        DensityHelper.setScaledTextSize(currentSpeedTextView, sizeFactor, "current_speed_view")
        DensityHelper.setScaledTextSize(currentSpeedUnitTextView, baseSizeForTextViewsInSpeedScale, "current_speed_view")
    }

    fun updateAppearance() {
        // OBD mode drops the padding and shows only the OBD view and image; text colours are left
        // as they were.
        if (obdMode) {
            obdImageView.setVisibility(View.VISIBLE)
            rootView.setPadding(0, 0, 0, 0)
            backgroundView.setVisibility(View.GONE)
            speedGpsView.setVisibility(View.GONE)
            backgroundView.setBackgroundResource(R.drawable.aa_round_corner_blue_shape)
            speedObdView.setVisibility(View.VISIBLE)
        } else {
            obdImageView.setVisibility(View.GONE)
            val padding = (intToPx(3) * scale).toInt()
            rootView.setPadding(padding, padding, padding, padding)
            backgroundView.setVisibility(View.VISIBLE)
            speedGpsView.setVisibility(View.VISIBLE)
            speedObdView.setVisibility(View.GONE)

            // Over the limit, the text turns red and the ring uses the red rounded shape instead
            // of the gradient.
            if (overLimit) {
                currentSpeedTextView.setTextColor(Color.RED)
                currentSpeedUnitTextView.setTextColor(Color.RED)
                backgroundView.setBackgroundResource(R.drawable.aa_round_corner_red_shape)
                if (darkMode) {
                    speedGpsView.setBackgroundResource(R.drawable.aa_round_corner_black_shape)
                    DensityHelper.applyThemeColor(rootView, Color.BLACK)
                } else {
                    speedGpsView.setBackgroundResource(R.drawable.aa_round_corner_white_shape)
                    DensityHelper.applyThemeColor(rootView, Color.WHITE)
                }
            } else {
                if (darkMode) {
                    speedGpsView.setBackgroundResource(R.drawable.aa_round_corner_black_shape)
                    currentSpeedTextView.setTextColor(Color.WHITE)
                    currentSpeedUnitTextView.setTextColor(Color.WHITE)
                    DensityHelper.applyThemeColor(rootView, Color.BLACK)
                } else {
                    speedGpsView.setBackgroundResource(R.drawable.aa_round_corner_white_shape)
                    currentSpeedTextView.setTextColor(Color.BLACK)
                    currentSpeedUnitTextView.setTextColor(Color.BLACK)
                    DensityHelper.applyThemeColor(rootView, Color.WHITE)
                }

                // Outside over-limit mode the ring is a fresh gradient drawable, built again on
                // every call.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setShape(GradientDrawable.RECTANGLE)
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT)

                // Default colors for the specified sections if gradientColors is null
                val defaultPrimary50 = android.graphics.Color.parseColor("#0066FF")
                val defaultPrimary60 = android.graphics.Color.parseColor("#0052CC")
                var colors = intArrayOf(
                    android.graphics.Color.parseColor("#67E8F9"), 
                    android.graphics.Color.parseColor("#67E8F9"),
                    defaultPrimary50,
                    defaultPrimary60
                )

                // All four theme colours must parse. colors is replaced only after the last one
                // succeeds, so one bad value leaves all four defaults; Color.parseColor throws
                // IllegalArgumentException on an unknown string.
                gradientColors?.let {
                    try {
                        val tert30 = android.graphics.Color.parseColor(it.getTertiary30())
                        val tert50 = android.graphics.Color.parseColor(it.getTertiary50())
                        val prim50 = android.graphics.Color.parseColor(it.getPrimary50())
                        val prim60 = android.graphics.Color.parseColor(it.getPrimary60())
                        colors = intArrayOf(tert30, tert50, prim50, prim60)
                    } catch (e: Exception) {
                        // Keep default colors if parsing from gradientColors fails
                    }
                }
                
                gradientDrawable.setColors(colors)
                // BOTTOM_TOP puts the first colour at the bottom and the last, primary 60, at the
                // top.
                gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP)
                // A radius well past half the widget's side makes the shape fully rounded.
                gradientDrawable.setCornerRadius(500f)
                backgroundView.setBackground(gradientDrawable)

                // Uses the stored scale, so this padding matches what applyScale set.
                val bgPadding = (intToPx(4) * scale).toInt()
                backgroundView.setPadding(bgPadding, bgPadding, bgPadding, bgPadding)
            }
        }
    }
}

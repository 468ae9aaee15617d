/*
 * Drives one alert slot in which a speed circle, a decoded alert image or a placeholder is shown,
 * with a distance label beside them. The field initialisers find the child views and put the slot
 * in the same state that resetToPlaceholder produces. applyDimensions and setupDistanceText size
 * and style the views through DisplayScale. The show and reset methods then switch visibility and
 * always rewrite the distance text. When showAlertImage is followed by showSpeedWarning, a
 * non-zero speed hides the image again, so the speed circle wins.
 */
package hud

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import vn.dorletro.live.DisplayScale
import vn.dorletro.live.R

/**
 * A single alert slot showing either a warning speed circle, an alert image,
 * or a placeholder, with a distance label.
 */
class AlertSlotView(val rootView: View) {

    // ── Child views ──────────────────────────────────────────────────────────
    private val containerView           : View      = rootView
    /**
     * Declared first because the two speed-circle children below are looked up inside it, and
     * field initialisers run in declaration order.
     */
    private val warningSpeedView        : View      = rootView.findViewById<View>(R.id.warning_speed_limit).apply { visibility = View.GONE }
    private val warningSpeedTextView    : TextView  = warningSpeedView.findViewById(R.id.warning_speed_limit_widget_text_view)
    private val warningSpeedCircle      : View      = warningSpeedView.findViewById(R.id.warning_speed_circle_view)
    private val alertImageView          : ImageView = containerView.findViewById<ImageView>(R.id.warning_alert_image).apply { visibility = View.GONE }
    private val placeHolderView         : View      = containerView.findViewById<View>(R.id.warning_placeholder_id).apply { visibility = View.VISIBLE }
    private val placeHolderTextView     : TextView  = placeHolderView.findViewById(R.id.place_holder_textView)
    /**
     * Starts as "--", the same text that resetToPlaceholder writes when no distance is known.
     */
    private val distanceTextView        : TextView  = containerView.findViewById<TextView>(R.id.warning_speed_distance_text_view).apply { text = "--" }

    /**
     * Gives the speed circle, alert image and placeholder the same square side, 32.0 passed
     * through DisplayScale.toHorizontalPixels. The three labels are scaled to fontScale() times
     * 12dip, so a fontScale of 1.25 gives 15dip.
     */
    fun applyDimensions() {
        val ds = DisplayScale.shared
        val size = ds.toHorizontalPixels(32.0)

        warningSpeedView.layoutParams.width = size
        warningSpeedView.layoutParams.height = size

        warningSpeedTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayScale.fontScale().toFloat() * 12f)

        val gradient = warningSpeedCircle.background as GradientDrawable
        // mutate() gives this view its own drawable state, so the new stroke does not change other
        // views that share the same background resource.
        gradient.mutate()
        // The stroke width is 3.0, converted the same way as the slot size.
        gradient.setStroke(ds.toHorizontalPixels(3.0), Color.parseColor("#F63B2F"))
        warningSpeedCircle.background = gradient

        alertImageView.layoutParams.width = size
        alertImageView.layoutParams.height = size

        placeHolderTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayScale.fontScale().toFloat() * 12f)
        placeHolderView.layoutParams.width = size
        placeHolderView.layoutParams.height = size

        distanceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayScale.fontScale().toFloat() * 12f)
    }

    /**
     * Repeats the distance font size from applyDimensions, and also pins the label to a single
     * line with no extra letter spacing.
     */
    fun setupDistanceText() {
        distanceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayScale.fontScale().toFloat() * 12f)
        distanceTextView.letterSpacing = 0f 
        distanceTextView.maxLines = 1
        // Typeface.create with a numeric weight exists only from API 28. On older devices the
        // label keeps its current typeface, and 500 is the medium weight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            distanceTextView.typeface = Typeface.create(distanceTextView.typeface, 500, false)
        }
    }

    // ── Public API ───────────────────────────────────────────────────────────

    fun resetToPlaceholder() {
        warningSpeedView.visibility = View.GONE
        alertImageView.visibility   = View.GONE
        placeHolderView.visibility  = View.VISIBLE
        distanceTextView.text = "--"
    }

    /**
     * A null image leaves every visibility as it was. Malformed Base64 makes Base64.decode throw,
     * and the catch swallows that before any visibility changes, so the slot keeps its previous
     * view.
     */
    fun showAlertImage(base64Encoded: String?, distance: Int) {
        base64Encoded?.let { encoded ->
            try {
                val imageBytes = Base64.decode(encoded, Base64.DEFAULT)
                val bitmap     = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                alertImageView.setImageBitmap(bitmap)
                alertImageView.visibility  = View.VISIBLE
                warningSpeedView.visibility = View.GONE
                placeHolderView.visibility  = View.GONE
            } catch (_: Exception) {}
        }
        // Sits outside the let and the try, so the distance updates even when the image is null or
        // fails to decode.
        distanceTextView.text = DisplayScale.shared.formatDistance(distance)
    }

    /**
     * A null or zero speed changes no visibility, which leaves whatever was already shown. Any
     * other value, for example 60, is written as "60" into the circle, and the circle is shown
     * alone.
     */
    fun showSpeedWarning(warningSpeed: Int?, distance: Int) {
        warningSpeed?.let { speed ->
            if (speed != 0) {
                warningSpeedTextView.text   = speed.toString()
                warningSpeedView.visibility  = View.VISIBLE
                alertImageView.visibility    = View.GONE
                placeHolderView.visibility   = View.GONE
            }
        }
        distanceTextView.text = DisplayScale.shared.formatDistance(distance)
    }
}

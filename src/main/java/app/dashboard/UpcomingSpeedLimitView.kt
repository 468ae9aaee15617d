/*
 * Shows an upcoming alert as either a numeric speed-limit box or an icon, with a distance label in
 * both cases. The constructor gives the root LinearLayout params and looks up the four child
 * views, so the root must contain those ids. The width comes from floatToPx(72f) and there is an 8
 * dp bottom margin. bind picks the box when the model has a speed limit and the icon otherwise.
 * resizeLayout reapplies the root sizing and sets the child sizes, the box padding and the scaled
 * text sizes.
 */
package app.dashboard

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.car.model.CarUpcomingAlertModelView
import app.car.overlay.BitmapLoader
import app.car.overlay.DensityHelper
import app.car.overlay.floatToPx
import app.car.overlay.intToPx
import vn.dorletro.aavmui.AAView.AAOutlinedTextView
import vn.dorletro.live.R

class UpcomingSpeedLimitView(val rootView: View) {

    private lateinit var upcomingSpeedLimitView: View
    private lateinit var speedLimitTextView: TextView
    private lateinit var distanceTextView: AAOutlinedTextView
    private lateinit var upcomingAlertImageView: ImageView

    init {
        val layoutParams =
            LinearLayout.LayoutParams(floatToPx(72f), LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, 0, 0, DensityHelper.dpToPx(8.0, null))
        rootView.layoutParams = layoutParams
        upcomingSpeedLimitView = rootView.findViewById(R.id.aa_vm_upcoming_speed_limit_box)
        speedLimitTextView = rootView.findViewById(R.id.aa_vm_upcoming_speed_limit_text_view)
        distanceTextView = rootView.findViewById(R.id.aa_vm_upcoming_desciption_text_view)
        upcomingAlertImageView = rootView.findViewById(R.id.aa_vm_upcoming_image_view)
    }

    fun bind(model: CarUpcomingAlertModelView) {
        val speedLimit = model.speedLimit
        val distance = model.distance
        val speedLimitBase64 = model.imageBase64Data

        if (speedLimit != null) {
            upcomingSpeedLimitView.visibility = View.VISIBLE
            upcomingAlertImageView.visibility = View.GONE
            speedLimitTextView.text = speedLimit.toString()
            // Both branches set the distance label the same way; for example, a distance of 250
            // shows as 250m.
            distanceTextView.text = "${distance}m"
        } else {
            upcomingSpeedLimitView.visibility = View.GONE
            upcomingAlertImageView.visibility = View.VISIBLE
            distanceTextView.text = "${distance}m"

            // Prefer the bitmap looked up by id, fall back to decoding the base64 data
            val speedLimitIcon = model.imageId?.let {
                // If imageId is set but this lookup returns null, the elvis operator still falls
                // back to decoding the base64 data.
                BitmapLoader.getBitmapById(it)
            } ?: BitmapLoader.getBitmapByBase64(speedLimitBase64)
            upcomingAlertImageView.setImageBitmap(speedLimitIcon)
        }
    }

    fun resizeLayout() {
        // The cast throws a ClassCastException if the root's params were replaced with a
        // non-LinearLayout type after construction.
        val rootLayoutParams = rootView.layoutParams as LinearLayout.LayoutParams
        rootLayoutParams.width = floatToPx(72f)
        rootLayoutParams.setMargins(0, 0, 0, DensityHelper.dpToPx(8.0, null))
        rootView.layoutParams = rootLayoutParams

        // Image / Box layout
        val imageSize = intToPx(48)
        val imageParams = upcomingAlertImageView.layoutParams
        imageParams.width = imageSize
        imageParams.height = imageSize
        upcomingAlertImageView.layoutParams = imageParams

        val speedBoxParams = upcomingSpeedLimitView.layoutParams
        // The box uses the same intToPx(48) square as the icon, so switching between them in bind
        // keeps the row the same size.
        speedBoxParams.width = imageSize
        speedBoxParams.height = imageSize
        upcomingSpeedLimitView.layoutParams = speedBoxParams
        val padding = DensityHelper.dpToPx(4.0, null)
        upcomingSpeedLimitView.setPadding(padding, padding, padding, padding)

        // Distance text
        val descParams = distanceTextView.layoutParams
        descParams.height = DensityHelper.dpToPx(24.0, null)
        distanceTextView.layoutParams = descParams

        // The number is 20 and the distance is 14, both passed through DensityHelper scaling
        // rather than set directly.
        DensityHelper.setScaledTextSize(speedLimitTextView, 20.0, null)
        DensityHelper.setScaledTextSize(distanceTextView, 14.0, null)
    }
}

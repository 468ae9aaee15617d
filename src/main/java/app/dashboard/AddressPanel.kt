/*
 * Shows a rounded address box with a road name, an optional road icon and an optional second
 * road-address line. `bind` sets each view's visibility and content from nullable inputs, then
 * picks a day or night palette and rebuilds the background. `applySizes` is separate from `bind`
 * and sets padding, icon and arrow sizes, margins and text sizes in density-scaled units. The
 * `strokeColor` and `fillColor` fields are shared state: `bind` writes them and `applyBackground`
 * reads them.
 */
package app.dashboard

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.car.model.CarAddressModelView
import app.car.overlay.BitmapLoader
import app.car.overlay.DensityHelper
import app.car.overlay.intToPx
import app.car.overlay.setSize
import vn.dorletro.live.R

class AddressPanel(private val rootView: View) {

    /**
     * The container, top row, icon and road name are found inside the container, while the arrow
     * and road address are found from the root view.
     */
    private val addressContainer: LinearLayout =
        rootView.findViewById(R.id.aa_vm_address_container)
    private val topRow = addressContainer.findViewById<LinearLayout>(R.id.aa_address_top_row)
    private val addressIconView: ImageView =
        addressContainer.findViewById(R.id.aa_address_view_icon_image_view)
    private val roadNameView: TextView =
        addressContainer.findViewById(R.id.aa_vm_road_name)
    private val arrowView: ImageView =
        rootView.findViewById(R.id.aa_address_view_arrow_image_view)
    private val roadAddressView: TextView =
        rootView.findViewById(R.id.aa_vm_road_address)

    /**
     * These defaults match the day branch of `bind`, so the box looks the same before and after a
     * day-mode bind.
     */
    private var strokeColor = Color.parseColor("#33d4d6dd")
    private var fillColor = Color.parseColor("#B3FBFBFF")

    init {
        // Builds the background at construction, so the box has its rounded shape before the first
        // `bind`.
        applyBackground()
    }

    fun bind(
        address: String?,
        roadAddress: String?,
        isNightMode: Boolean?,
        showArrow: Boolean?,
        carAddressViewInfo: CarAddressModelView?
    ) {
        // ---------- Address container visibility & content ----------
        if (address.isNullOrEmpty() && roadAddress.isNullOrEmpty()) {
            // The whole box is hidden only when both strings are null or empty, and the content
            // steps are then skipped. The palette block below still runs.
            addressContainer.visibility = View.GONE
        } else {
            addressContainer.visibility = View.VISIBLE

            // Road name
            if (address.isNullOrEmpty()) {
                roadNameView.visibility = View.GONE
            } else {
                roadNameView.visibility = View.VISIBLE
                roadNameView.text = address
            }

            // The road colour is applied only when a hex code is present. If it fails to parse,
            // the exception is swallowed and the text keeps its earlier colour.
            carAddressViewInfo?.roadColorHexCode?.let {
                try {
                    roadNameView.setTextColor(Color.parseColor(it))
                } catch (e: Exception) {
                }
            }

            val roadImageIconId = carAddressViewInfo?.roadImageIconId
            if (roadImageIconId == null) {
                addressIconView.visibility = View.GONE
            } else {
                // If the lookup returns null, the icon's image and visibility stay as the earlier
                // `bind` left them.
                BitmapLoader.getBitmapById(roadImageIconId)?.let {
                    addressIconView.setImageBitmap(it)
                    addressIconView.visibility = View.VISIBLE
                }

            }

            // Road address line
            if (!roadAddress.isNullOrEmpty() && (showArrow ?: false)) {
                // Needs both non-empty text and `showArrow` true, and a null `showArrow` counts as
                // false. Only the text line is toggled here, not the arrow view.
                roadAddressView.visibility = View.VISIBLE
                roadAddressView.text = roadAddress
            } else {
                roadAddressView.visibility = View.GONE
            }
        }

        (isNightMode ?: false).let { nightMode ->
            if (nightMode) {
                // A null `isNightMode` is treated as day mode.
                addressContainer.setBackgroundColor(Color.parseColor("#33131316"))
                roadAddressView.setTextColor(Color.parseColor("#E4E4ED"))
                strokeColor = Color.parseColor("#332D2F39")
                fillColor = Color.parseColor("#B3131316")
            } else {
                addressContainer.setBackgroundColor(Color.parseColor("#33FBFBFF"))
                roadAddressView.setTextColor(Color.parseColor("#29292E"))
                strokeColor = Color.parseColor("#33d4d6dd")
                fillColor = Color.parseColor("#B3FBFBFF")
            }
            // Must run after both colour fields are updated, because it reads them to build the
            // new drawable.
            applyBackground()
        }
    }

    fun applySizes() {
        addressContainer.setPadding(intToPx(8), intToPx(4), intToPx(8), intToPx(4))

        // Icon size
        setSize(addressIconView, intToPx(20), intToPx(20))
        // The cast needs the icon's parent to be a LinearLayout. Assigning `layoutParams` back is
        // what makes the view apply the new margins.
        var lp = addressIconView.layoutParams as LinearLayout.LayoutParams
        lp.setMargins(0, 0, intToPx(6), 0)
        addressIconView.layoutParams = lp

        // Arrow size
        setSize(arrowView, intToPx(20), intToPx(20))
        lp = arrowView.layoutParams as LinearLayout.LayoutParams
        lp.setMargins(intToPx(6), 0, 0, 0)
        arrowView.layoutParams = lp

        // Text sizes
        DensityHelper.setScaledTextSize(roadNameView, 16.0)
        DensityHelper.setScaledTextSize(roadAddressView, 14.0)
    }

    private fun applyBackground() {
        // A new drawable is built on each call, with an 8 radius and a 1-wide stroke, both passed
        // through `intToPx`.
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = intToPx(8).toFloat()
            setColor(fillColor)
            setStroke(
                intToPx(1),
                strokeColor
            )
        }
        addressContainer.background = bg
    }
}

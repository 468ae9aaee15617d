/*
 * Drives a dashboard card that shows either a rest stop or a toll station as the primary entry,
 * plus an optional next rest stop as a secondary entry. The bind methods fill text, toggle
 * visibility and switch toll mode, and each change to highlights or toll mode restyles the card
 * backgrounds. Sizes, margins and text sizes are derived from a shared scale set through setZoom,
 * which applyScale pushes to every view and to the RestStopServiceRow. The service row is built in
 * init before the first applyScale, because applyScale forwards the scale to it.
 */
package app.dashboard

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.car.model.RestAreaInfo
import app.car.model.TollStationInfo
import kotlin.math.max
import vn.dorletro.live.R

class RestStopCard(private val rootView: View) {
    private var primaryCardView: LinearLayout = rootView.findViewById(R.id.aa_vm_rest_stop_card_primary)
    private var titleContainerView: LinearLayout = rootView.findViewById(R.id.aa_vm_rest_stop_title_container)
    private var contentContainerView: LinearLayout = rootView.findViewById(R.id.aa_vm_rest_stop_content_container)
    private var dividerView: View = rootView.findViewById(R.id.aa_vm_rest_stop_divider)
    private var restStopNameTextView: TextView = rootView.findViewById(R.id.aa_vm_rest_stop_name)
    private var distanceTextView: TextView = rootView.findViewById(R.id.aa_vm_distance_rest_stop_text_view)
    private var distanceUnitTextView: TextView = rootView.findViewById(R.id.aa_vm_distance_rest_stop_unit_text_view)
    private var titleIconView: ImageView = rootView.findViewById(R.id.aa_vm_stop_title_icon)
    private var descriptionContainerView: LinearLayout = rootView.findViewById(R.id.aa_vm_stop_description_container)
    private var descriptionTextView: TextView = rootView.findViewById(R.id.aa_vm_stop_description_text_view)
    private var secondaryCardView: LinearLayout = rootView.findViewById(R.id.aa_vm_rest_stop_card_secondary)
    private var nextRestStopNameTextView: TextView = rootView.findViewById(R.id.aa_vm_next_rest_stop_name)
    private var nextDistanceTextView: TextView = rootView.findViewById(R.id.aa_vm_next_distance_rest_stop_text_view)
    private var nextDistanceUnitTextView: TextView = rootView.findViewById(R.id.aa_vm_next_distance_rest_stop_unit_text_view)
    private val serviceRow: RestStopServiceRow
    private var scale = 1f
    private var highlightIndexes: Set<Int> = emptySet()
    private var tollMode = false

    init {
        // Sizes passed to the service row are already in pixels at scale 1; the row multiplies
        // them by its own scale later.
        val density = rootView.resources.displayMetrics.density
        serviceRow = RestStopServiceRow(
            rootView = rootView,
            baseHeight = 22.0 * density,
            iconSize = 14.0 * density,
            spacing = 2.0 * density,
            serviceContainer = null,
            spacerMode = false
        )
        // Applying scale 1 here lays out every padding, margin and text size once, so the card
        // looks right before any zoom arrives.
        applyScale(1f)
        updateCardStyles()
    }

    // The zoom value is given in 1/64 steps; 64 means a scale of 1.
    fun setZoom(scaleMultiplied: Int) {
        // For example, 96 gives 1.5 and 32 gives 0.5; the whole layout is then rebuilt at that
        // scale.
        applyScale((scaleMultiplied / 64.0).toFloat())
    }

    /**
     * Negative indexes are dropped and duplicates merge into a set; only 0 (primary) and 1
     * (secondary) affect styling, so other values are kept but have no visible effect.
     */
    fun setHighlights(highlightIndexes: Collection<Int>) {
        val normalizedIndexes = highlightIndexes.filter { it >= 0 }.toSet()
        // An unchanged set returns early, so repeated binds with the same highlights do not
        // restyle the card.
        if (this.highlightIndexes == normalizedIndexes) return
        this.highlightIndexes = normalizedIndexes
        updateCardStyles()
    }

    fun bindRestStop(
        currentRestStopInfo: RestAreaInfo?,
        nextRestStopInfo: RestAreaInfo?,
        highlightIndexes: Collection<Int>
    ) {
        // Highlights are stored even when the card ends up hidden, so they are already in place
        // when a later bind shows it again.
        setHighlights(highlightIndexes)
        if (currentRestStopInfo != null) {
            // Leaving toll mode also hides the description container, so a price from an earlier
            // toll bind does not remain on a rest stop.
            setTollMode(false)
            setNameAndDistance(
                currentRestStopInfo.poiNameString,
                currentRestStopInfo.distanceString
            )
            serviceRow.setServices(currentRestStopInfo.serviceInfos.toMutableList())
            bindNextStop(nextRestStopInfo)
        } else {
            rootView.visibility = View.GONE
        }
    }

    fun bindTollStop(
        tollStationInfo: TollStationInfo?,
        nextRestStopInfo: RestAreaInfo?,
        highlightIndexes: Collection<Int>
    ) {
        // Highlights are stored before the null check for the same reason as in bindRestStop.
        setHighlights(highlightIndexes)
        // A null toll station hides the card the way a missing current rest stop does.
        if (tollStationInfo == null) {
            rootView.visibility = View.GONE
            return
        }
        setTollMode(true)
        setNameAndDistance(tollStationInfo.poiNameString, tollStationInfo.distanceString)
        descriptionTextView.text = tollStationInfo.priceString.orEmpty()
        // A null or empty price hides the description box entirely, not just its text.
        descriptionContainerView.visibility =
            if (tollStationInfo.priceString.isNullOrEmpty()) View.GONE else View.VISIBLE
        bindNextStop(nextRestStopInfo)
    }

    /**
     * The secondary card is hidden whenever there is no next stop, whether the primary shows a
     * rest stop or a toll station.
     */
    private fun bindNextStop(nextRestStopInfo: RestAreaInfo?) {
        if (nextRestStopInfo != null) {
            secondaryCardView.visibility = View.VISIBLE
            nextRestStopNameTextView.text = nextRestStopInfo.poiNameString
            val (value, unit) = DistanceSplitter.splitDistance(nextRestStopInfo.distanceString)
            nextDistanceTextView.text = value
            nextDistanceUnitTextView.text = unit
            // When the distance splits into no unit, the unit view is removed so it takes no space
            // next to the number.
            nextDistanceUnitTextView.visibility =
                if (unit.isEmpty()) View.GONE else View.VISIBLE
        } else {
            secondaryCardView.visibility = View.GONE
        }
    }

    private fun setNameAndDistance(stopName: String, distanceText: String) {
        // Making the root visible here undoes the GONE set by a previous bind with a null primary
        // entry.
        rootView.visibility = View.VISIBLE
        restStopNameTextView.text = stopName
        val (value, unit) = DistanceSplitter.splitDistance(distanceText)
        distanceTextView.text = value
        distanceUnitTextView.text = unit
        distanceUnitTextView.visibility =
            if (unit.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun applyScale(newScale: Float) {
        scale = newScale
        // The height is forced back to wrap content so the card resizes to fit its scaled
        // children.
        rootView.layoutParams?.let {
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            rootView.layoutParams = it
        }
        applyCardPadding()
        titleContainerView.setPadding(
            0,
            dpToPx(2.0),
            0,
            dpToPx(4.0)
        )
        dividerView.layoutParams = dividerView.layoutParams.apply {
            // Truncation can yield 0, for example 1 dp at density 1 and scale 0.5, so the divider
            // is kept at least 1 px tall.
            height = max(dpToPx(1.0), 1)
        }
        setTopMargin(contentContainerView, dpToPx(4.0))
        // The negative margin pulls the secondary card 6 dp up under the primary card, which is
        // why its top padding is 8 dp, larger than the others.
        setTopMargin(secondaryCardView, -dpToPx(6.0))
        setStartMargin(distanceUnitTextView, dpToPx(2.0))
        setStartMargin(nextDistanceTextView, dpToPx(8.0))
        setStartMargin(nextDistanceUnitTextView, dpToPx(2.0))
        setTextSizeDp(restStopNameTextView, 14.0)
        setTextSizeDp(distanceTextView, 20.0)
        setTextSizeDp(distanceUnitTextView, 14.0)
        setTextSizeDp(nextRestStopNameTextView, 14.0)
        setTextSizeDp(nextDistanceTextView, 16.0)
        setTextSizeDp(nextDistanceUnitTextView, 12.0)
        setTextSizeDp(descriptionTextView, 12.0)
        titleIconView.layoutParams = titleIconView.layoutParams.apply {
            width = dpToPx(20.0)
            height = dpToPx(20.0)
        }
        val iconGap = dpToPx(2.0)
        (titleIconView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginEnd = iconGap
            rightMargin = iconGap
            titleIconView.layoutParams = this
        }
        descriptionContainerView.setPadding(
            dpToPx(4.0),
            dpToPx(2.0),
            dpToPx(4.0),
            dpToPx(2.0)
        )
        // The service row keeps its own scale; without this call its icons and height would stay
        // at the old zoom.
        serviceRow.updateScale(scale)
    }

    private fun applyCardPadding() {
        primaryCardView.setPadding(
            dpToPx(6.0),
            dpToPx(4.0),
            dpToPx(6.0),
            dpToPx(4.0)
        )
        secondaryCardView.setPadding(
            dpToPx(6.0),
            dpToPx(8.0),
            dpToPx(6.0),
            dpToPx(4.0)
        )
    }

    /**
     * Toll mode takes priority over the primary highlight, so a highlighted toll station keeps the
     * toll background.
     */
    private fun updateCardStyles() {
        val highlightPrimary = highlightIndexes.contains(0)
        val highlightSecondary = highlightIndexes.contains(1)
        primaryCardView.setBackgroundResource(
            when {
                tollMode -> R.drawable.aa_toll_card_primary_bg
                highlightPrimary -> R.drawable.aa_rest_stop_card_primary_highlight_bg
                else -> R.drawable.aa_rest_stop_card_primary_bg
            }
        )
        secondaryCardView.setBackgroundResource(
            if (highlightSecondary) {
                R.drawable.aa_rest_stop_card_secondary_highlight_bg
            } else {
                R.drawable.aa_rest_stop_card_secondary_bg
            }
        )
        nextRestStopNameTextView.setTextColor(
            if (highlightSecondary) 0x99FFFFFF.toInt() else 0x66FFFFFF
        )
        // Setting a background drawable can replace a view's padding with the drawable's own, so
        // the scaled padding is applied again.
        applyCardPadding()
    }

    private fun dpToPx(value: Double): Int {
        val density = rootView.resources.displayMetrics.density
        // The result is truncated toward zero: 4 dp at density 2 and scale 1.5 gives 12 px, and
        // 2.5 dp at density 1 gives 2.
        return (value * scale * density).toInt()
    }

    private fun setStartMargin(view: View, margin: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginStart = margin
            leftMargin = margin
            view.layoutParams = this
        }
    }

    private fun setTopMargin(view: View, margin: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = margin
            view.layoutParams = this
        }
    }

    private fun setTextSizeDp(view: TextView, size: Double) {
        // The size stays in dp units, so only the zoom scale is applied here and density is left
        // to the platform.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size * scale).toFloat())
    }

    private fun setTollMode(isToll: Boolean) {
        tollMode = isToll
        titleIconView.visibility = if (isToll) View.VISIBLE else View.GONE
        // Toll stations show the title icon and hide the service icons; rest stops do the reverse.
        serviceRow.getServiceContainer().visibility =
            if (isToll) View.GONE else View.VISIBLE
        if (!isToll) {
            descriptionContainerView.visibility = View.GONE
        }
        updateCardStyles()
    }

}

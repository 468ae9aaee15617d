/*
 * Binds a compact card that shows the nearest rest stop or toll station, plus an optional
 * following rest stop, and scales every padding, margin, icon size and text size to the card's
 * width. setCardWidth turns the width into a scale factor, and applyScale pushes that factor
 * through all dimensions. bindRestStop and bindToll first choose a mode through setTollMode, then
 * fill the distance text and the secondary card through bindSecondary. The fields scale,
 * highlightIndexes and isToll are shared state, read by applyCardBackgrounds and
 * applyContentMargins. A null primary input hides the whole root view, and the next bindDistance
 * makes it visible again.
 */
package app.dashboard

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import app.car.model.RestAreaInfo
import app.car.model.TollStationInfo
import vn.dorletro.live.R

class RestStopCardView(private val rootView: View) {

    private val primaryCardView: LinearLayout = rootView.findViewById(R.id.aa_vm_rest_stop_short_card_primary)
    private val contentContainerView: LinearLayout = rootView.findViewById(R.id.aa_vm_rest_stop_short_content_container)
    private val dividerView: View = rootView.findViewById(R.id.aa_vm_rest_stop_short_divider)
    private val distanceTextView: TextView = rootView.findViewById(R.id.aa_vm_rest_stop_short_distance)
    private val distanceUnitTextView: TextView = rootView.findViewById(R.id.aa_vm_rest_stop_short_distance_unit)
    private val secondaryCardView: LinearLayout = rootView.findViewById(R.id.aa_vm_rest_stop_short_card_secondary)
    private val nextDistanceTextView: TextView = rootView.findViewById(R.id.aa_vm_rest_stop_short_next_distance)
    private val nextDistanceUnitTextView: TextView = rootView.findViewById(R.id.aa_vm_rest_stop_short_next_distance_unit)
    private val tollContainerView: LinearLayout = rootView.findViewById(R.id.aa_vm_rest_stop_short_toll_container)
    private val tollIconView: ImageView = rootView.findViewById(R.id.aa_vm_rest_stop_short_toll_icon)
    private val tollPriceTextView: TextView = rootView.findViewById(R.id.aa_vm_rest_stop_short_toll_price)
    /**
     * Both service rows get pixel values from the density alone, with 22 for the primary row and
     * 18 for the secondary row. The card scale reaches them later, through updateScale in
     * applyScale. They are built before the init block runs, so applyScale can already use them.
     */
    private val servicePrimaryView = RestStopServiceRow(
        rootView,
        22.0 * rootView.resources.displayMetrics.density,
        14.0 * rootView.resources.displayMetrics.density,
        2.0 * rootView.resources.displayMetrics.density,
        rootView.findViewById(R.id.aa_vm_rest_stop_short_service_primary),
        true
    )
    private val serviceSecondaryView = RestStopServiceRow(
        rootView,
        18.0 * rootView.resources.displayMetrics.density,
        14.0 * rootView.resources.displayMetrics.density,
        2.0 * rootView.resources.displayMetrics.density,
        rootView.findViewById(R.id.aa_vm_rest_stop_short_service_secondary),
        true
    )

    /**
     * Multiplier relative to a 92 dp design width; 1 draws the card at its design size.
     */
    private var scale: Float = 1f
    /**
     * Index 0 highlights the primary card and index 1 the secondary card; applyCardBackgrounds
     * ignores any other index.
     */
    private var highlightIndexes: Set<Int> = emptySet()
    private var isToll: Boolean = false

    /**
     * setBackgroundResource can replace a view's padding with the drawable's padding, which is why
     * applyCardBackgrounds ends by reapplying the scaled card padding.
     */
    init {
        applyScale(1f)
        applyCardBackgrounds()
    }

    /**
     * The scale is width divided by 92 dp in pixels. For example, width 368 at density 2 gives 368
     * / 184 = 2.0. If the root has no layout params yet, only the scale is applied.
     */
    fun setCardWidth(width: Int) {
        val nextScale = (width / (rootView.resources.displayMetrics.density * 92.0)).toFloat()
        applyScale(nextScale)
        rootView.layoutParams?.apply {
            this.width = width
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }?.also(rootView::setLayoutParams)
    }

    /**
     * Highlights are stored before the null check, so they stay current while the card is hidden.
     */
    fun bindRestStop(
        primaryRestStop: RestAreaInfo?,
        secondaryRestStop: RestAreaInfo?,
        highlights: Collection<Int>
    ) {
        updateHighlights(highlights)
        if (primaryRestStop == null) {
            rootView.visibility = View.GONE
            return
        }

        // Toll mode is switched off before the content is filled, so the backgrounds, the divider
        // and the margins match rest-stop mode.
        setTollMode(false)
        bindDistance(primaryRestStop.distanceString)
        servicePrimaryView.setServices(primaryRestStop.serviceInfos.toMutableList())
        bindSecondary(secondaryRestStop)
    }

    fun bindToll(
        tollStationInfo: TollStationInfo?,
        secondaryRestStop: RestAreaInfo?,
        highlights: Collection<Int>
    ) {
        updateHighlights(highlights)
        // A null toll station hides the card the way a null primary rest stop does.
        if (tollStationInfo == null) {
            rootView.visibility = View.GONE
            return
        }
        setTollMode(true)
        bindDistance(tollStationInfo.distanceString)
        // A missing price shows as empty text, and the toll container stays visible.
        tollPriceTextView.text = tollStationInfo.priceString ?: ""
        bindSecondary(secondaryRestStop)
    }

    /**
     * Negative indexes are dropped and duplicates collapse; for example [1, -1, 1] becomes {1}.
     * When the set is unchanged, the early return skips a redundant background reset.
     */
    fun updateHighlights(highlights: Collection<Int>) {
        val normalized = highlights.filter { it >= 0 }.toSet()
        if (highlightIndexes == normalized) return
        highlightIndexes = normalized
        applyCardBackgrounds()
    }

    /**
     * Sets the root visible, undoing any GONE left by an earlier null bind. DistanceSplitter
     * yields a number and a unit, and an empty unit hides the unit view.
     */
    private fun bindDistance(distanceString: String) {
        rootView.visibility = View.VISIBLE
        val parsedDistance = DistanceSplitter.splitDistance(distanceString)
        distanceTextView.text = parsedDistance.first
        distanceUnitTextView.text = parsedDistance.second
        distanceUnitTextView.isGone = parsedDistance.second.isEmpty()
    }

    /**
     * A null second stop hides only the secondary card; the primary card is left as it is.
     */
    private fun bindSecondary(secondaryRestStop: RestAreaInfo?) {
        if (secondaryRestStop == null) {
            secondaryCardView.visibility = View.GONE
            return
        }
        secondaryCardView.visibility = View.VISIBLE
        val parsedDistance = DistanceSplitter.splitDistance(secondaryRestStop.distanceString)
        nextDistanceTextView.text = parsedDistance.first
        nextDistanceUnitTextView.text = parsedDistance.second
        nextDistanceUnitTextView.isGone = parsedDistance.second.isEmpty()
        serviceSecondaryView.setServices(secondaryRestStop.serviceInfos.toMutableList())
    }

    /**
     * isToll must be set first, because both applyCardBackgrounds and applyContentMargins read it.
     * In toll mode the toll container replaces the primary service row and the divider.
     */
    private fun setTollMode(enabled: Boolean) {
        isToll = enabled
        tollContainerView.visibility = if (enabled) View.VISIBLE else View.GONE
        servicePrimaryView.getServiceContainer().visibility = if (enabled) View.GONE else View.VISIBLE
        dividerView.visibility = if (enabled) View.GONE else View.VISIBLE
        applyCardBackgrounds()
        applyContentMargins()
    }

    /**
     * Toll mode overrides the primary highlight, while the secondary background depends only on
     * index 1.
     */
    private fun applyCardBackgrounds() {
        val primaryHighlight = highlightIndexes.contains(0)
        val secondaryHighlight = highlightIndexes.contains(1)
        primaryCardView.setBackgroundResource(
            if (isToll) R.drawable.aa_toll_card_primary_bg
            else if (primaryHighlight) R.drawable.aa_rest_stop_card_primary_highlight_bg
            else R.drawable.aa_rest_stop_card_primary_bg
        )
        secondaryCardView.setBackgroundResource(
            if (secondaryHighlight) R.drawable.aa_rest_stop_card_secondary_highlight_bg
            else R.drawable.aa_rest_stop_card_secondary_bg
        )
        applyCardPadding()
    }

    /**
     * scale is assigned first because every scaledPx call reads it. The secondary service
     * container gets no bottom padding.
     */
    private fun applyScale(nextScale: Float) {
        scale = nextScale
        applyCardPadding()
        servicePrimaryView.getServiceContainer().setPadding(
            scaledPx(2.0),
            scaledPx(4.0),
            scaledPx(2.0),
            scaledPx(4.0)
        )
        serviceSecondaryView.getServiceContainer().setPadding(
            scaledPx(2.0),
            scaledPx(4.0),
            scaledPx(2.0),
            0
        )
        (dividerView.layoutParams).apply {
            // Clamped to at least 1 px; for example, scale 0.3 at density 2 gives 0.6, which
            // truncates to 0 and would make the divider disappear.
            height = maxOf(scaledPx(1.0), 1)
        }.also(dividerView::setLayoutParams)
        applyContentMargins()
        tollContainerView.setPadding(
            scaledPx(4.0),
            scaledPx(2.0),
            scaledPx(4.0),
            scaledPx(2.0)
        )
        tollIconView.layoutParams = (tollIconView.layoutParams).apply {
            width = scaledPx(18.0)
            height = scaledPx(18.0)
        }
        (tollIconView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Both the start-relative margin and the legacy right margin are set; setStartMargin
            // does the same with marginStart and leftMargin.
            marginEnd = scaledPx(2.0)
            rightMargin = scaledPx(2.0)
        }?.also(tollIconView::setLayoutParams)
        // The negative top margin pulls the secondary card 6 scaled dp up toward the primary card.
        // applyCardPadding gives this card 10 dp of top padding against 4 dp on its other sides.
        setTopMargin(secondaryCardView, -scaledPx(6.0))
        setStartMargin(distanceUnitTextView, scaledPx(2.0))
        setStartMargin(nextDistanceUnitTextView, scaledPx(2.0))
        // Sizes are set in DIP rather than SP, so they follow the card scale but not the system
        // font scale.
        setTextScale(tollPriceTextView, 12.0)
        setTextScale(distanceTextView, 20.0)
        setTextScale(distanceUnitTextView, 14.0)
        setTextScale(nextDistanceTextView, 16.0)
        setTextScale(nextDistanceUnitTextView, 12.0)
        servicePrimaryView.updateScale(scale)
        serviceSecondaryView.updateScale(scale)
    }

    private fun applyCardPadding() {
        primaryCardView.setPadding(
            scaledPx(4.0),
            scaledPx(4.0),
            scaledPx(4.0),
            scaledPx(4.0)
        )
        secondaryCardView.setPadding(
            scaledPx(4.0),
            scaledPx(10.0),
            scaledPx(4.0),
            scaledPx(4.0)
        )
    }

    /**
     * Toll mode adds a 2 dp inset around the content and a 2 dp top margin. Rest-stop mode uses a
     * 4 dp top margin with no padding.
     */
    private fun applyContentMargins() {
        if (isToll) {
            setTopMargin(contentContainerView, scaledPx(2.0))
            contentContainerView.setPadding(
                scaledPx(2.0),
                scaledPx(2.0),
                scaledPx(2.0),
                scaledPx(2.0)
            )
        } else {
            setTopMargin(contentContainerView, scaledPx(4.0))
            contentContainerView.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Converts dp to pixels through both the card scale and the density, then truncates toward
     * zero. For example, 4 dp at scale 1.5 and density 2.75 gives 16.5, which becomes 16.
     */
    private fun scaledPx(valueDp: Double): Int {
        return (
            valueDp.toDouble() *
                scale.toDouble() *
                rootView.resources.displayMetrics.density.toDouble()
            ).toInt()
    }

    /**
     * Does nothing when the view's layout params are not MarginLayoutParams; setStartMargin
     * behaves the same way.
     */
    private fun setTopMargin(view: View, margin: Int) {
        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        layoutParams.topMargin = margin
        view.layoutParams = layoutParams
    }

    private fun setStartMargin(view: View, margin: Int) {
        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        layoutParams.marginStart = margin
        layoutParams.leftMargin = margin
        view.layoutParams = layoutParams
    }

    /**
     * The base size is multiplied by the card scale, so text grows in step with the padding.
     */
    private fun setTextScale(view: TextView, baseSp: Double) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (baseSp * scale).toFloat())
    }
}

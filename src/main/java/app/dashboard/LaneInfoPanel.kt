/*
 * Fills a lane panel with two rows, one of arrow images and one of speed-limit badges, and each
 * setter rebuilds its row from scratch. A setter clears its row and hides it when the list is
 * empty. Otherwise it shrinks item size and margins to fit the width last given to
 * setAvailableWidth and puts a dashed vertical divider between neighbouring items. After every
 * change, updateVisibility hides the whole panel when both rows are hidden and shows it otherwise.
 * setAvailableWidth only affects rows built after it is called.
 */
package app.dashboard

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.car.overlay.intToPx
import app.car.overlay.setCornerRadiusAll
import app.car.overlay.setVerticalMargins
import vn.dorletro.live.R

class LaneInfoPanel(val rootLayout: LinearLayout) {
    val arrowContentView: LinearLayout = rootLayout.findViewById(R.id.aa_lane_info_arrow_view_content_id)
    val speedContentView: LinearLayout = rootLayout.findViewById(R.id.aa_lane_info_speed_view_content_id)
    /**
     * Null means no fitting: items keep their default size and margin.
     */
    private var availableWidth: Double? = null

    private fun updateVisibility() {
        val isArrowVisible = arrowContentView.getVisibility() == View.VISIBLE
        val isSpeedVisible = speedContentView.getVisibility() == View.VISIBLE
        if (!isArrowVisible && !isSpeedVisible) {
            rootLayout.setVisibility(View.GONE)
        } else {
            rootLayout.setVisibility(View.VISIBLE)
        }
    }

    fun clearArrowLanes() {
        arrowContentView.removeAllViews()
        arrowContentView.setVisibility(View.GONE)
        updateVisibility()
    }

    fun clearSpeedLanes() {
        speedContentView.removeAllViews()
        speedContentView.setVisibility(View.GONE)
        updateVisibility()
    }

    fun setAvailableWidth(width: Double?) {
        availableWidth = width
    }

    fun setArrowImages(images: List<ImageView>) {
        // Removing the old children first detaches them, so the same ImageView instances can be
        // passed again; a view still attached to another parent would make addView throw.
        arrowContentView.removeAllViews()
        if (images.isEmpty()) {
            arrowContentView.setVisibility(View.GONE)
            updateVisibility()
            return
        }
        arrowContentView.setVisibility(View.VISIBLE)
        
        val background = arrowContentView.context.getDrawable(R.drawable.aa_round_corner_laneinfo_shape)
        background?.let { 
            setCornerRadiusAll(it, intToPx(6).toFloat())
        }
        arrowContentView.background = background

        var itemWidth = intToPx(24)
        var margin = intToPx(6)
        
        availableWidth?.let {
            // Width per item after a 16 unit inset. Example, taking intToPx values of 24, 6 and 16
            // and availableWidth 120: four images give (120-16)/4 = 26, which is under 36 but over
            // 24, so the margin becomes 1. Six images give 17.33, so the margin is 1 and itemWidth
            // is (17.33-2).toInt() = 15.
            val calculatedWidth = (it - intToPx(16)) / images.size
            if (calculatedWidth < (itemWidth + margin * 2)) {
                if (calculatedWidth > itemWidth) {
                    margin = ((calculatedWidth - itemWidth) / 2).toInt()
                } else {
                    margin = 1
                    itemWidth = (calculatedWidth - (margin * 2)).toInt()
                }
            }
        }

        for (i in images.indices) {
            val img = images[i]
            val imgLp = LinearLayout.LayoutParams(itemWidth, itemWidth)
            // Top and bottom margins stay at least intToPx(6) even when the side margin has shrunk
            // to fit.
            imgLp.setMargins(margin, maxOf(margin, intToPx(6)), margin, maxOf(margin, intToPx(6)))
            img.setLayoutParams(imgLp)
            arrowContentView.addView(img)

            if (i < images.size - 1) {
                val divider = LinearLayout(arrowContentView.context)
                // A 1 by 18 view whose background draws the dashes down its height.
                divider.setLayoutParams(LinearLayout.LayoutParams(intToPx(1), intToPx(18)))
                divider.background = DashedLineDrawable(
                    intToPx(1).toFloat(), 
                    intToPx(5).toFloat(), 
                    intToPx(3).toFloat(),
                    Color.parseColor("#66D3D3DE")
                )
                arrowContentView.addView(divider)
            }
        }

        // Runs after the loop, so it uses the margin as adjusted for the available width; the
        // speed row has no such call.
        setVerticalMargins(arrowContentView, 0, margin / 2)
        updateVisibility()
    }

    fun setSpeedLanes(badges: List<SpeedLimitBadge>) {
        speedContentView.removeAllViews()
        if (badges.isEmpty()) {
            speedContentView.setVisibility(View.GONE)
            updateVisibility()
            return
        }
        speedContentView.setVisibility(View.VISIBLE)
        
        val background = speedContentView.context.getDrawable(R.drawable.aa_round_corner_laneinfo_shape)
        background?.let { 
            setCornerRadiusAll(it, intToPx(6).toFloat())
        }
        speedContentView.background = background

        var itemWidth = intToPx(24)
        var margin = intToPx(6)
        
        availableWidth?.let {
            // Same fitting as the arrow row, counted per badge.
            val calculatedWidth = (it - intToPx(16)) / badges.size
            if (calculatedWidth < (itemWidth + margin * 2)) {
                if (calculatedWidth > itemWidth) {
                    margin = ((calculatedWidth - itemWidth) / 2).toInt()
                } else {
                    margin = 1
                    itemWidth = (calculatedWidth - (margin * 2)).toInt()
                }
            }
        }

        for (i in badges.indices) {
            val badge = badges[i]
            // applySize sets the badge's size and padding on its existing layout params. The
            // margins are then set on that same object, which is why the cast to
            // FrameLayout.LayoutParams holds.
            badge.applySize(itemWidth)
            
            val lp = badge.rootLayout.getLayoutParams() as FrameLayout.LayoutParams
            lp.setMargins(margin, maxOf(margin, intToPx(6)), margin, maxOf(margin, intToPx(6)))
            badge.rootLayout.setLayoutParams(lp)
            
            // The badge's root view is added directly, so each badge can sit in only one row at a
            // time; removeAllViews above detaches it before a rebuild.
            speedContentView.addView(badge.rootLayout)

            if (i < badges.size - 1) {
                val divider = LinearLayout(speedContentView.context)
                divider.setLayoutParams(LinearLayout.LayoutParams(intToPx(1), intToPx(18)))
                divider.background = DashedLineDrawable(
                    intToPx(1).toFloat(), 
                    intToPx(5).toFloat(), 
                    intToPx(3).toFloat(),
                    Color.parseColor("#66D3D3DE")
                )
                speedContentView.addView(divider)
            }
        }
        updateVisibility()
    }
}

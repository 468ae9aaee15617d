/*
 * Binds a navigation HUD to an already inflated layout and keeps the last maneuver, lanes, POIs,
 * progress, thumb image and sticky alerts in fields, so any section can be redrawn later. It
 * redraws on two triggers: when onImageUpdated reports a newly cached bitmap, and when layoutViews
 * applies new scaled sizes. Every size is converted with
 * DisplayScale.distanceFormatter.toHorizontalPixels against a HUD 247 units wide, and setLanes,
 * setPois and setProgressThumb repeat that width. The progress bar is driven by two calls:
 * setProgress clips and colours the fill and filters the POIs, while setProgressThumb positions
 * the car thumb. Distance text is fitted only after layoutViews has recorded its base text sizes.
 */
package hud

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextPaint
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.ceil
import kotlin.math.max
import model.GpsSignal
import model.UpcomingAlert
import vn.dorletro.live.DisplayScale
import vn.dorletro.live.R

/**
 * Orchestrates navigation HUD sub-views and exposes per-element update methods.
 *
 * @param context Android Context
 * @param rootView Inflated root view of the HUD
 */
internal class NavigationHudView(
  private val context: Context,
  private val rootView: View
) : HudBehavior {

  /** Delegate for HUD action callbacks. */
  private var delegate: HudDelegate? = null
  /**
   * Wrapped in a ClipDrawable as the progress fill background in findViews; setProgress and
   * resetProgress change only its colours.
   */
  private val progressGradient = GradientDrawable2()
  /**
   * Bottom layer (index 0) of destinationMarkerDrawable; layoutViews gives it a 1.5-unit white
   * stroke.
   */
  private val progressFillDrawable =
    GradientDrawable(
        GradientDrawable.Orientation.TL_BR,
        intArrayOf(Color.parseColor("#FF6B5D"), Color.parseColor("#F63B2F"))
      )
      .apply { shape = GradientDrawable.OVAL }
  /**
   * Layer 1 of destinationMarkerDrawable; layoutViews insets it by 4 units and gives it a 1-unit
   * white stroke.
   */
  private val progressTrackDrawable =
    GradientDrawable(
        GradientDrawable.Orientation.TL_BR,
        intArrayOf(Color.parseColor("#FF6B5D"), Color.parseColor("#F63B2F"))
      )
      .apply { shape = GradientDrawable.OVAL }
  /**
   * Three stacked ovals whose layers 1 and 2 are inset in layoutViews. On the 16-unit marker,
   * insets of 4 and 6 on each side leave an 8-unit middle ring and a 4-unit white centre.
   */
  private val destinationMarkerDrawable =
    LayerDrawable(
      arrayOf(
        progressFillDrawable,
        progressTrackDrawable,
        GradientDrawable().apply {
          shape = GradientDrawable.OVAL
          setColor(Color.WHITE)
        },
      )
    )
  /**
   * Each lateinit view here is assigned by findViews, which runs from init, so all of them are set
   * before any other member can be called.
   */
  private lateinit var rootFrame: FrameLayout
  private lateinit var bgView: LinearLayout
  private lateinit var bannerView: View
  private lateinit var laneInfoLayout: LinearLayout
  private lateinit var laneInfoDistanceTextView: TextView
  private lateinit var maneuverImageView: ImageView
  private lateinit var maneuverDistanceValueTextView: TextView
  private lateinit var maneuverDistanceUnitTextView: TextView
  private lateinit var maneuverDistanceWrapper: LinearLayout
  private lateinit var maneuverInfoRow: LinearLayout
  private lateinit var noNaviInfoRow: LinearLayout
  private lateinit var noNaviCarMarkerView: FrameLayout
  private lateinit var noNaviCarMarkerImageView: ImageView
  private lateinit var noNaviTextView: TextView
  private lateinit var dividerView: View
  private lateinit var alertsLayout: LinearLayout
  private lateinit var maneuverSpeedRow: LinearLayout
  private lateinit var maneuverSeparator: View
  private lateinit var currentSpeedView: CurrentSpeedView
  private lateinit var speedLimitView: SpeedLimitWidget
  private lateinit var progressSpacerView: View
  private lateinit var progressContainer: FrameLayout
  private lateinit var progressTrackView: View
  private lateinit var progressFillView: View
  private lateinit var poiLayout: FrameLayout
  private lateinit var destinationMarkerView: FrameLayout
  private lateinit var progressThumbView: FrameLayout
  private val progressThumbDrawable =
    GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(
          Color.parseColor("#67E8F9"),
          Color.parseColor("#06B6D4"),
          Color.parseColor("#0066FF"),
          Color.parseColor("#0052CC"),
        ),
      )
      .apply { shape = GradientDrawable.OVAL }
  /**
   * Uses the same gradient as progressThumbDrawable but is a separate instance, because a
   * Drawable's callback points at one view and this one is the idle car marker's background.
   */
  private val noNaviMarkerDrawable =
    GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(
          Color.parseColor("#67E8F9"),
          Color.parseColor("#06B6D4"),
          Color.parseColor("#0066FF"),
          Color.parseColor("#0052CC"),
        ),
      )
      .apply { shape = GradientDrawable.OVAL }
  private lateinit var progressThumbImageView: ImageView
  /**
   * Shows the first upcoming alert; setStickyAlerts also hides it while no upcoming alerts are
   * set.
   */
  private lateinit var upcomingAlertsLeft: AlertSlotView
  /**
   * Shows the second upcoming alert; it is visible only when two or more alerts are set.
   */
  private lateinit var upcomingAlertsRight: AlertSlotView
  /**
   * Rebuilt from scratch on every setStickyAlerts call.
   */
  private lateinit var stickyAlertsView: LinearLayout
  private lateinit var gpsSignalImageView: ImageView

  /**
   * Runs only the view lookup, so sizes and text sizes stay as inflated until layoutViews is
   * called. Until then fitDistanceText returns false.
   */
  init {
    findViews()
  }

  /**
   * Besides the lookups, this attaches the drawable backgrounds and the speed limit click
   * listener, so those exist even before layoutViews.
   */
  private fun findViews() {
    rootFrame = rootView.findViewById(R.id.u_root_frame)
    bgView = rootView.findViewById(R.id.u_bg)
    bannerView = rootView.findViewById(R.id.vml_banner)
    laneInfoLayout = rootView.findViewById(R.id.u_lane_info_layout)
    laneInfoDistanceTextView = rootView.findViewById(R.id.u_lane_info_distance_text_view)
    maneuverImageView = rootView.findViewById(R.id.u_maneuver_image_view)
    maneuverDistanceValueTextView = rootView.findViewById(R.id.u_maneuver_distance_value_text_view)
    maneuverDistanceUnitTextView = rootView.findViewById(R.id.u_maneuver_distance_unit_text_view)
    maneuverDistanceWrapper = rootView.findViewById(R.id.u_maneuver_distance_wrapper)
    maneuverInfoRow = rootView.findViewById(R.id.u_maneuver_info_row)
    noNaviInfoRow = rootView.findViewById(R.id.u_no_navi_info_row)
    noNaviCarMarkerView = rootView.findViewById(R.id.u_no_navi_carmarker)
    noNaviCarMarkerView.background = noNaviMarkerDrawable
    noNaviCarMarkerImageView = rootView.findViewById(R.id.u_no_navi_carmarker_image)
    noNaviTextView = rootView.findViewById(R.id.u_no_navi_text_view)
    dividerView = rootView.findViewById(R.id.u_divider)
    alertsLayout = rootView.findViewById(R.id.u_alerts_layout)
    maneuverSpeedRow = rootView.findViewById(R.id.u_maneuver_speed_row)
    maneuverSeparator = rootView.findViewById(R.id.u_maneuver_separator)
    currentSpeedView =
      CurrentSpeedView(view = rootView.findViewById(R.id.u_current_speed_widget))
    speedLimitView = SpeedLimitWidget(rootView.findViewById(R.id.u_speed_limit_widget))
    // Taps forward to the delegate and are dropped while setDelegate has not been called.
    speedLimitView.rootView.setOnClickListener { delegate?.onAction() }
    progressSpacerView = rootView.findViewById(R.id.u_progress_spacer)
    progressContainer = rootView.findViewById(R.id.u_progress_container)
    progressTrackView = rootView.findViewById(R.id.u_progress_track)
    progressFillView = rootView.findViewById(R.id.u_progress_fill)
    poiLayout = rootView.findViewById(R.id.u_progress_poi_layout)
    destinationMarkerView = rootView.findViewById(R.id.u_progress_destination_marker)
    destinationMarkerView.background = destinationMarkerDrawable
    progressThumbView = rootView.findViewById(R.id.u_progress_thumb)
    progressThumbView.background = progressThumbDrawable
    progressThumbImageView = rootView.findViewById(R.id.u_progress_thumb_image)
    // With RIGHT gravity the clip keeps the right-hand part of the fill. Level 10000 shows the
    // whole bar and lower levels shrink it toward the right edge, so the visible part tracks the
    // remaining route.
    progressFillView.background = ClipDrawable(progressGradient, Gravity.RIGHT, ClipDrawable.HORIZONTAL)
    upcomingAlertsLeft = AlertSlotView(rootView.findViewById(R.id.u_upcoming_alert_left))
    upcomingAlertsRight = AlertSlotView(rootView.findViewById(R.id.u_upcoming_alert_right))
    stickyAlertsView = rootView.findViewById(R.id.u_sticky_alerts_layout)
    gpsSignalImageView = rootView.findViewById(R.id.gps_signal_image)
  }

  /**
   * Set the delegate for HUD action callbacks.
   * @param delegate Delegate to notify
   */
  fun setDelegate(delegate: HudDelegate) {
    this.delegate = delegate
  }

  /**
   * Show the HUD.
   */
  fun show() {
    rootView.visibility = View.VISIBLE
  }

  /**
   * Hide the HUD.
   */
  fun hide() {
    // GONE also removes the HUD's space from its parent's layout, unlike INVISIBLE.
    rootView.visibility = View.GONE
  }

  /**
   * Called when an image is updated in the cache; refreshes any views using that image.
   * @param id Image ID that was updated
   */
  fun onImageUpdated(id: String) {
    // Only sections whose cached state refers to the updated id are redrawn. A lane match rebuilds
    // the whole lane row, because icons are created once per setLanes call.
    lanes?.let { if (it.any { lane -> lane.imageId == id }) setLanes(it, laneDistance) }
    if (id == maneuverImageId) {
      // Replays the cached arguments. When no progress is set, this also resets the progress bar,
      // as setManeuver does.
      setManeuver(maneuverImageId, maneuverTurnType)
    }
    if (id == thumbImageId) {
      // Reuses the cached progress, so the thumb keeps its position and only its image changes.
      setProgressThumb(progress, thumbImageId)
    }
    // Rebuilds every POI marker, still filtered by the current progress.
    pois?.let { if (it.any { poi -> poi.imageId == id }) setPois(it) }
  }

  /**
   * Applies scaled sizes, margins and text sizes, then re-renders the cached content.
   */
  fun layoutViews() {
    // The sub-widgets restyle themselves first; the setters replayed at the end depend on these
    // sizes.
    currentSpeedView.reset()
    speedLimitView.applySmallStyle()
    upcomingAlertsLeft.applyDimensions()
    upcomingAlertsRight.applyDimensions()

    val r = DisplayScale.distanceFormatter

    // A null argument keeps that dimension. Reassigning layoutParams is what makes the view
    // request a new layout.
    fun setSize(view: View, width: Int?, height: Int?) {
      val lp = view.layoutParams
      width?.let { lp.width = it }
      height?.let { lp.height = it }
      view.layoutParams = lp
    }

    // Does nothing when the view's params are not MarginLayoutParams; only non-null arguments
    // replace a margin.
    fun setMargins(
      view: View,
      left: Int? = null,
      top: Int? = null,
      right: Int? = null,
      bottom: Int? = null,
    ) {
      (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
        left?.let { lp.leftMargin = it }
        top?.let { lp.topMargin = it }
        right?.let { lp.rightMargin = it }
        bottom?.let { lp.bottomMargin = it }
        view.layoutParams = lp
      }
    }

    // Heights and text sizes also go through the horizontal conversion, so the HUD scales by one
    // factor. The 247-unit width is repeated in setLanes, setPois and setProgressThumb and must
    // change with this one.
    val hudWidth = r.toHorizontalPixels(247.0)
    val iconSize = r.toHorizontalPixels(48.0)
    val carMarkerSize = r.toHorizontalPixels(24.0)
    val speeLimitSize = r.toHorizontalPixels(40.0)
    val margin = r.toHorizontalPixels(6.0)
    val partial = r.toHorizontalPixels(4.0)
    setSize(rootFrame, hudWidth, null)

    bgView.setPadding(0, r.toHorizontalPixels(6.0), 0, 0)
    
    setMargins(laneInfoLayout, left = margin, right = margin)
    setSize(laneInfoLayout, null, r.toHorizontalPixels(40.0))

    setMargins(laneInfoDistanceTextView, left = margin, top = partial, right = margin)
    // Text size is given in dip multiplied by the horizontal scale, so text grows with the same
    // factor as the views.
    laneInfoDistanceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f * DisplayScale.horizontalScale.toFloat())
    
    // Divider
    setSize(dividerView, null, r.toHorizontalPixels(1.0))
    setMargins(dividerView, top = margin)

    // Speed row
    setSize(maneuverSpeedRow, null, r.toHorizontalPixels(64.0))
    setMargins(maneuverSpeedRow, left = margin, right = margin, bottom = r.toHorizontalPixels(4.0))

    // Maneuver image
    setSize(maneuverImageView, iconSize, iconSize)

    // Distance wrapper and text
    setMargins(maneuverDistanceWrapper, left = partial, right = partial)
    maneuverDistanceValueTextView.setTextSize(
      TypedValue.COMPLEX_UNIT_DIP,
      28f * DisplayScale.horizontalScale.toFloat(),
    )
    // textSize reads back the converted pixel size. That size is the fixed base fitDistanceText
    // scales from, so repeated fits never shrink on top of an earlier shrink.
    distanceValueTextSize = maneuverDistanceValueTextView.textSize

    // Also scale the unit text view
    setMargins(maneuverDistanceUnitTextView, left = r.toHorizontalPixels(2.0))
    maneuverDistanceUnitTextView.setTextSize(
      TypedValue.COMPLEX_UNIT_DIP,
      18f * DisplayScale.horizontalScale.toFloat(),
    )
    distanceUnitTextSize = maneuverDistanceUnitTextView.textSize
    // The unit column is sized only once a positive text size exists; otherwise it keeps its
    // layout width.
    if (!(distanceUnitTextSize <= 0f)) {
      val paint = maneuverDistanceUnitTextView.paint
      // The column is made as wide as the wider of the two units setManeuver can produce. This
      // keeps the value text from shifting when the unit switches between m and km.
      val unitTextWidth = max(paint.measureText("m"), paint.measureText("km"))
      if (!(unitTextWidth <= 0f)) {
        // Rounds up so a fractional glyph width cannot clip the last letter, then adds 1 unit of
        // slack.
        val ceiledUnitTextWidth = ceil(unitTextWidth.toDouble()).toInt()
        // Width of the widest unit plus a small padding
        setSize(maneuverDistanceUnitTextView, ceiledUnitTextWidth + r.toHorizontalPixels(1.0), null)
      }
    }
    // The value view's width for the new sizes is known only after the next layout pass, so
    // fitting is queued rather than done now.
    postLayout()

    // No-navi views
    setSize(noNaviCarMarkerView, carMarkerSize, carMarkerSize)
    // The stroke width is set here instead of at construction, so it follows the current scale.
    noNaviMarkerDrawable.setStroke(r.toHorizontalPixels(1.0), android.graphics.Color.parseColor("#3385FF"))
    setMargins(noNaviTextView, top = r.toHorizontalPixels(4.0))
    noNaviTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f * DisplayScale.horizontalScale.toFloat())

    // Maneuver separator
    setSize(maneuverSeparator, null, r.toHorizontalPixels(48.0))

    // Current speed widget
    setSize(currentSpeedView.view, speeLimitSize, speeLimitSize)
    setMargins(currentSpeedView.view, left = r.toHorizontalPixels(8.0))

    // Upcoming alert slots
    val alertTileSize = r.toHorizontalPixels(50.0)
    // Only the width is fixed at 50 units; the height stays as the layout defines it.
    setSize(upcomingAlertsLeft.rootView, alertTileSize, null)
    upcomingAlertsLeft.rootView.setPadding(0, 0, 0, 0)
    setSize(upcomingAlertsRight.rootView, alertTileSize, null)
    upcomingAlertsRight.rootView.setPadding(0, 0, 0, 0)

    // Called after the slot sizes are set; what it sets up is decided inside AlertSlotView.
    upcomingAlertsLeft.setupDistanceText()
    upcomingAlertsRight.setupDistanceText()

    alertsLayout.setPadding(0, r.toHorizontalPixels(5.0), 0, 0)

    // Progress bar
    setSize(progressSpacerView, null, r.toHorizontalPixels(8.0))
    setSize(progressContainer, null, r.toHorizontalPixels(16.0))
    setSize(progressTrackView, null, r.toHorizontalPixels(6.0))
    setSize(progressFillView, null, r.toHorizontalPixels(6.0))
    setSize(progressThumbView, r.toHorizontalPixels(16.0), r.toHorizontalPixels(16.0))
    setSize(destinationMarkerView, r.toHorizontalPixels(16.0), r.toHorizontalPixels(16.0))
    progressFillDrawable.setStroke(r.toHorizontalPixels(1.5), Color.WHITE)
    progressTrackDrawable.setStroke(r.toHorizontalPixels(1.0), Color.WHITE)
    val dotInset = r.toHorizontalPixels(4.0)
    val borderInset = r.toHorizontalPixels(6.0)
    // Index 1 is progressTrackDrawable and index 2 the white oval; layer 0 keeps the full marker
    // size.
    destinationMarkerDrawable.setLayerInset(1, dotInset, dotInset, dotInset, dotInset)
    destinationMarkerDrawable.setLayerInset(2, borderInset, borderInset, borderInset, borderInset)
    // Forces a redraw, since changing the insets alone does not repaint the marker.
    destinationMarkerDrawable.invalidateSelf()
    progressThumbDrawable.setStroke(r.toHorizontalPixels(1.0), android.graphics.Color.parseColor("#3385FF"))

    // Reinitialize from cache to refresh scaling for images
    lanes?.let { setLanes(it, laneDistance) }
    pois?.let { setPois(it) }
    // Always runs, because progress defaults to 0. The thumb is therefore repositioned even before
    // any progress has been set.
    setProgressThumb(progress, thumbImageId)
    alerts?.let { setStickyAlerts(it) }

  }

  // -- Maneuver --

  private var maneuverImageId : String? = null
  /**
   * Holds the distance passed to setManeuver, not a turn type. onImageUpdated replays it with
   * maneuverImageId.
   */
  private var maneuverTurnType : Int? = null
  private var distanceValueTextSize: Float = 0f
  private var distanceUnitTextSize: Float = 0f
  /**
   * A scratch paint, so measuring at the base size never changes the size the TextView is using.
   */
  private val textPaint = TextPaint()
  /**
   * The last distance text shown, used by setDistance to skip unchanged updates.
   */
  private var distanceValue : String? = null
  private var distanceUnit : String? = null

  /**
   * Set the maneuver icon and distance. Resets the progress bar when no progress is set.
   * @param turnImageId Cache ID for the maneuver icon (null to clear)
   * @param turnTypeDistance Distance to the maneuver in meters (null or -1 to clear)
   */
  internal fun setManeuver(turnImageId: String?, turnTypeDistance: Int?) {
    // Both arguments are stored before any branch, so onImageUpdated can replay cleared states
    // too.
    maneuverImageId = turnImageId
    maneuverTurnType = turnTypeDistance

    // A null distance clears the icon and shows "--" but leaves the progress bar untouched. The -1
    // case below also resets the bar.
    if (turnTypeDistance == null) {
      maneuverImageView.setImageDrawable(null)
      setDistance("--", "m")
      return
    }

    if (turnTypeDistance == -1) {
      maneuverImageView.setImageDrawable(null)
      setDistance("--", "m")

      // The bar is reset only when setProgress has not supplied a value. An active route's
      // progress is never cleared here.
      if (!hasProgress) {
        resetProgress()
      }
      return
    }

    val bitmap = ImageCache.getImage(turnImageId)
    maneuverImageView.setImageBitmap(bitmap)
    // For example, 1500 becomes 1.5 formatted by DisplayScale.decimalFormat with "km", while 999
    // stays "999" with "m". The formatter's pattern decides the decimals.
    val (value, unit) = if (turnTypeDistance >= 1000) {
      Pair(DisplayScale.decimalFormat.get()!!.format(turnTypeDistance.toDouble() / 1000), "km")
    } else {
      Pair(turnTypeDistance.toString(), "m")
    }
    setDistance(value, unit)
    if (!hasProgress) {
      resetProgress()
    }
  }

  private fun setDistance(value: String, unit: String) {
    // Unchanged text returns early, so the fit is not rerun on every position update.
    if (value == distanceValue && unit == distanceUnit) return
    distanceValue = value
    distanceUnit = unit

    maneuverDistanceValueTextView.text = value
    maneuverDistanceUnitTextView.text = unit

    // fitDistanceText returns false when the base sizes are unset or the view has not been
    // measured. In that case one retry is queued after layout.
    if (!fitDistanceText()) postLayout()
  }

  /** Retries fitting the distance text once the maneuver row has been laid out. */
  private fun postLayout() {
    // Posted work runs on the UI thread after the current layout pass. It is a single retry, and
    // any exception from it is dropped.
    maneuverInfoRow.post {
      try {
        fitDistanceText()
      } catch (e: Exception) {
      }
    }
  }

  /**
   * Returns false only when fitting could not be tried. For example, with a 100 px limit and a
   * value measuring 160 px at the base size, both texts get a 0.625 scale. The scale never goes
   * below 0.5, even if the text still overflows at half size.
   */
  private fun fitDistanceText(): Boolean {
    if (distanceValueTextSize <= 0f || distanceUnitTextSize <= 0f) return false

    // Keeps 1 unit of slack inside the value view's current laid-out width.
    val maxWidth = maneuverDistanceValueTextView.width - DisplayScale.distanceFormatter.toHorizontalPixels(1.0)
    if (maxWidth <= 0) return false

    try {
      textPaint.set(maneuverDistanceValueTextView.paint)
      textPaint.textSize = distanceValueTextSize
      
      // The text is measured at the base size, not the current one, so the scale always comes from
      // the unshrunk width.
      val textWidth = textPaint.measureText(maneuverDistanceValueTextView.text.toString())
      val scale = if (textWidth > maxWidth && textWidth > 0f) {
        (maxWidth / textWidth).coerceAtLeast(0.5f)
      } else {
        1f
      }
      
      // The unit text gets the same factor so both texts keep their size ratio.
      maneuverDistanceValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, distanceValueTextSize * scale)
      maneuverDistanceUnitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, distanceUnitTextSize * scale)
    } catch (t: Exception) {
    }
    return true
  }

  /**
   * Cached even when empty, so onImageUpdated and layoutViews can redraw the lanes.
   */
  private var lanes : List<UltraLaneItem>? = null
  private var laneDistance : Int = 0

  /**
   * Set lane guidance items.
   * @param value Lane items to display (empty to clear)
   * @param distance Distance shown next to the lane icons, in meters
   */
  internal fun setLanes(value: List<UltraLaneItem>, distance: Int) {
    lanes = value
    laneDistance = distance
    // An empty list hides the lane row, its distance and the divider together, and it leaves the
    // old lane views in place but hidden.
    if (value.isEmpty()) {
      laneInfoLayout.visibility = View.GONE
      laneInfoDistanceTextView.visibility = View.GONE
      dividerView.visibility = View.GONE
      return
    } else {
      laneInfoLayout.visibility = View.VISIBLE
      laneInfoDistanceTextView.visibility = View.VISIBLE
      dividerView.visibility = View.VISIBLE
    }
    laneInfoDistanceTextView.text = DisplayScale.distanceFormatter.formatDistance(distance)
    // The row is fully rebuilt on each call, so every lane gets a new ImageView.
    laneInfoLayout.removeAllViews()

    val r = DisplayScale.distanceFormatter

    val verticalMargin = r.toHorizontalPixels(6.0)
    val horizontalMargin = r.toHorizontalPixels(3.0)

    // Scale default sizes for 160 dpi
    val baseLaneHeight = r.toHorizontalPixels(28.0)
    // Keeps a 3:4 arrow shape; at a 28-unit height the width is 21 units.
    val baseArrowWidth = (baseLaneHeight * 120.0 / 160.0).toInt()
    var defaultIconWidth = baseArrowWidth
    var defaultIconHeight = baseLaneHeight
    var horizontalPadding = r.toHorizontalPixels(6.0)
    val separatorWidth = r.toHorizontalPixels(1.0)

    // Used as the lower bound for icon width when lanes are squeezed.
    val minimumIconHeight = r.toHorizontalPixels(14.0)
    // Equals 247 − 2 × (3 + 6) = 229 units. It uses the original padding, before the padding may
    // shrink below.
    val availableWidth = r.toHorizontalPixels(247.0) -
                         (horizontalMargin + horizontalPadding) * 2

    val count = value.size
    if (count > 0) {
      val laneSpacing = (count - 1).coerceAtLeast(0) * separatorWidth
      // At unit scale, 8 lanes need 8 × (21 + 12) + 7 = 271 > 229. The padding then becomes (222 −
      // 168) / 16, truncated to 3, which gives 223 units, so the icons keep their 21-unit width.
      val totalDefaultWidth = count * (defaultIconWidth + horizontalPadding * 2) + laneSpacing
      if (totalDefaultWidth > availableWidth) {
        val contentWidth = availableWidth - laneSpacing
        // Truncation toward zero can leave a total above the available width, which the next check
        // handles. The coerceAtMost only stops the padding from growing past 6 units.
        horizontalPadding = ((contentWidth - count * defaultIconWidth).toDouble() / (count * 2)).toInt()
          .coerceAtMost(horizontalPadding)
        val totalAdjustedWidth = count * (defaultIconWidth + horizontalPadding * 2) + laneSpacing
        if (totalAdjustedWidth > availableWidth) {
          // With 11 lanes the padding truncates to 0 and the total is 241 > 229. Each icon then
          // shrinks to 219 / 11, which truncates to 19 units, and is never narrower than the
          // 14-unit minimum.
          defaultIconWidth = ((contentWidth - (count * 2 * horizontalPadding)).toDouble() / count).toInt()
          if (defaultIconWidth < minimumIconHeight) {
            defaultIconWidth = minimumIconHeight
          }
        }
      }
    }

    for ((index, lane) in value.withIndex()) {
      val icon = ImageView(context).apply {
        layoutParams = LinearLayout.LayoutParams(defaultIconWidth, defaultIconHeight).apply {
          leftMargin = horizontalPadding
          rightMargin = horizontalPadding
          topMargin = verticalMargin
          bottomMargin = verticalMargin
        }
        scaleType = ImageView.ScaleType.FIT_XY
        // Disabled lanes are drawn at 40% opacity rather than hidden.
        alpha = if (lane.enabled) 1.0f else 0.4f
      }

      val bitmap = ImageCache.getImage(lane.imageId)
      // A bitmap not yet cached leaves the icon empty; onImageUpdated rebuilds the row when the
      // bitmap arrives.
      bitmap?.let { icon.setImageBitmap(bitmap) }

      laneInfoLayout.addView(icon)

      // A dashed 1 × 18-unit separator goes only between lanes, so n lanes get n − 1 separators,
      // matching laneSpacing above.
      if (index < value.size - 1) {
        val separatorView = View(context).apply {
          layoutParams = LinearLayout.LayoutParams(
            r.toHorizontalPixels(1.0),
            r.toHorizontalPixels(18.0),
          )
          background = DashedLineDrawable(
              r.toHorizontalPixels(1.0).toFloat(),
              r.toHorizontalPixels(5.0).toFloat(),
              r.toHorizontalPixels(3.0).toFloat(),
              android.graphics.Color.parseColor("#66D3D3DE"),
            )
        }
        laneInfoLayout.addView(separatorView)
      }
    }
  }

  private var naviActive = false
  private var hasProgress = false
  private var isRedTheme = false

  /**
   * Switch between active navigation and idle state.
   * @param value Whether navigation is active
   */
  fun setNaviActive(value: Boolean) {
    // Switches between the maneuver row plus progress bar and the idle row; the background follows
    // the same flag.
    naviActive = value
    maneuverInfoRow.visibility = if (naviActive) View.VISIBLE else View.GONE
    noNaviInfoRow.visibility = if (naviActive) View.GONE else View.VISIBLE
    progressContainer.visibility = if (naviActive) View.VISIBLE else View.GONE
    progressSpacerView.visibility = if (naviActive) View.VISIBLE else View.GONE
    updateBackground()
    // The idle car marker takes the current thumb image. A bitmap not yet cached keeps the
    // previous image.
    if (!naviActive) {
      val bitmap = ImageCache.getImage(thumbImageId)
      bitmap?.let { noNaviCarMarkerImageView.setImageBitmap(bitmap) }
    }
  }

  fun setRedTheme(value: Boolean) {
    isRedTheme = value
    updateBackground()
  }

  /**
   * Picks one of four backgrounds from both flags. Both setNaviActive and setRedTheme call it so
   * neither flag overrides the other.
   */
  private fun updateBackground() {
    val drawableId = if (naviActive) {
      if (isRedTheme) R.drawable.bg_radius_16_top_red else R.drawable.bg_radius_16_top
    } else {
      if (isRedTheme) R.drawable.bg_radius_16_red else R.drawable.bg_radius_16
    }
    bgView.setBackgroundResource(drawableId)
  }

  // -- Progress bar --

  private var pois: List<UltraPOIOnRoute>? = null
  private var progress: Float = 0f
  /**
   * Starts with a fixed image id, so the thumb and idle marker have an image to look up before any
   * setProgressThumb call.
   */
  private var thumbImageId: String? = "car_my_location_image_id"

  /**
   * Set POI markers along the progress bar.
   * @param value POIs to display (empty to clear)
   */
  internal fun setPois(value: List<UltraPOIOnRoute>) {
    pois = value
    poiLayout.removeAllViews()

    val r = DisplayScale.distanceFormatter

    val defaultPoiWidth = r.toHorizontalPixels(247.0)
    val defaultFrameSize = r.toHorizontalPixels(16.0)
    // Keeps only POIs at or ahead of the current progress, so passed POIs drop off whenever the
    // markers are rebuilt.
    val validPois = value.filter { it.percent >= progress }.toList()
    for (poi in validPois) {
      val frame = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(defaultFrameSize, defaultFrameSize).apply {
          gravity = Gravity.CENTER_VERTICAL
          // Centres the 16-unit marker on its position: at unit scale, percent 0.5 gives 123.5 − 8
          // = 115. The upper bound keeps the right edge inside the 247-unit bar, while percent 0
          // gives −8 and centres the marker on the left edge.
          leftMargin = ((defaultPoiWidth * poi.percent) -
              defaultFrameSize / 2f).toInt().coerceAtMost(defaultPoiWidth - defaultFrameSize)
        }
        setBackgroundResource(R.drawable.poi_marker_dot)
      }

      val intermediate = ImageView(context).apply {
        layoutParams = FrameLayout.LayoutParams(defaultFrameSize, defaultFrameSize).apply {
          gravity = Gravity.CENTER
        }
        scaleType = ImageView.ScaleType.CENTER_CROP
      }

      val bitmap = ImageCache.getImage(poi.imageId)
      bitmap?.let { intermediate.setImageBitmap(bitmap) }

      frame.addView(intermediate)

      // Markers are siblings in a FrameLayout and are placed only by their left margins.
      poiLayout.addView(frame)
    }
  }

  internal fun setProgress(value: Float?, progressHex: List<RouteStepProgress>?, darkHex : String?, distanceResolution : Float?) {
    // Tracks whether a value was supplied; setManeuver checks this before resetting the bar.
    hasProgress = value != null
    if (value == null) {
      resetProgress()
      return
    }

    // Only the lower bound is enforced; remaining is computed from the clamped value.
    val progress = value.coerceAtLeast(0f)
    val remaining = 1f - progress

    val clipDrawable = progressFillView.background
    if (clipDrawable is ClipDrawable) {
      // For example, progress 0.3 leaves remaining 0.7, so the level is 7000 and the right 70% of
      // the fill stays visible.
      clipDrawable.level = (remaining * 10000).toInt()
    }

    // The gradient is built only when steps exist and some route remains. Otherwise the default
    // colours return. The anchor defaults to 0.0001 when no resolution is given.
    if (progressHex != null && progressHex.isNotEmpty() && remaining > 0) {
      val (colors, positions) = RouteProgressColors.buildGradient(
        steps = progressHex,
        targetProgressPercent = remaining,
        anchorProgressPercent = distanceResolution ?: 0.0001f,
        finalColor = darkHex
      )
      progressGradient.setColors(colors, positions)
    } else {
      progressGradient.resetColors()
    }

    // Stored before the POIs are rebuilt so their filter uses the new value. The thumb is not
    // moved here; setProgressThumb does that.
    this.progress = progress
    pois?.let { setPois(it) }
  }

  internal fun setProgressThumb(value: Float, thumbImageId: String?) {
    progress = value.coerceAtLeast(0f)
    this.thumbImageId = thumbImageId

    val r = DisplayScale.distanceFormatter
    val defaultPoiWidth = r.toHorizontalPixels(247.0)
    val defaultFrameSize = r.toHorizontalPixels(16.0)
    (progressThumbView.layoutParams as FrameLayout.LayoutParams).apply {
      // Uses the same centring and right-edge bound as setPois markers. The cast throws when the
      // thumb's parent params are not FrameLayout.LayoutParams.
      leftMargin = ((defaultPoiWidth * value.coerceAtLeast(0f)) - defaultFrameSize / 2f).toInt().coerceAtMost(defaultPoiWidth - defaultFrameSize)
      progressThumbView.layoutParams = this
    }
    val bitmap = ImageCache.getImage(thumbImageId)
    // The same bitmap goes to both the thumb and the idle car marker, so the two stay in step.
    bitmap?.let {
      progressThumbImageView.setImageBitmap(it)
      noNaviCarMarkerImageView.setImageBitmap(it)
    }
  }

  /**
   * Returns the bar to its start state but keeps the thumb's image id. hasProgress is left as it
   * is.
   */
  private fun resetProgress() {
    // Reset fill to full width (no progress shown)
    val clipDrawable = progressFillView.background
    if (clipDrawable is ClipDrawable) {
      // Level 10000 is the ClipDrawable maximum, so the whole fill shows.
      clipDrawable.level = 10000
    }
    progressGradient.resetColors()
    setProgressThumb(0f, thumbImageId)
  }

  // -- Alerts --

  private var upcomingAlertsCount = 0
  private fun hideUpcomingLeft() {
    upcomingAlertsLeft.rootView.visibility = View.GONE
  }

  /**
   * Set sticky alert icons (decodes base64 image data).
   * @param value Alert items to display (empty to clear)
   */
  fun setStickyAlerts(value: List<StickyAlert>) {
    alerts = value
    // With no upcoming alerts, the left slot is hidden on every sticky update, including before
    // setUpcomingAlerts has run.
    if (upcomingAlertsCount == 0) {
      hideUpcomingLeft()
    }

    stickyAlertsView.removeAllViews()
    if (value.isEmpty()) {
      stickyAlertsView.visibility = View.GONE
      return
    }
    stickyAlertsView.visibility = View.VISIBLE

    val r = DisplayScale.distanceFormatter

    val alertHeight = r.toHorizontalPixels(32.0)
    val alertSpacing = r.toHorizontalPixels(50.0)
    for (alert in value) {
      try {
        // Invalid Base64 throws; the catch below drops that alert and continues with the rest.
        val bytes = Base64.decode(alert.image, Base64.DEFAULT)

        val imageView = ImageView(context).apply {
          // Each icon takes a 50 × 32-unit box and is scaled to fit inside it.
          layoutParams = LinearLayout.LayoutParams(alertSpacing, alertHeight).apply {
            gravity = Gravity.CENTER
          }
          scaleType = ImageView.ScaleType.FIT_CENTER
          // decodeByteArray returns null for data it cannot decode, and that alert is skipped.
          setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: continue)
        }

        stickyAlertsView.addView(imageView)
      } catch (e: Exception) {
      }
    }
  }

  /**
   * Set current speed value.
   * @param value Current speed (null leaves the widget unchanged)
   */
  fun setCurrentSpeed(value: Int?) {
    value?.let {
      currentSpeedView.setSpeed(it)
    }
  }

  /**
   * Set speed limit value.
   * @param value Speed limit (null leaves the widget unchanged)
   */
  fun setSpeedLimit(value: Int?) {
    value?.let {
      speedLimitView.update(it)
    }
  }

  /**
   * Update the value displayed by the speed limit widget.
   * @param value Speed limit value
   */
  fun setSpeedLimitValue(value: Int) {
    speedLimitView.updateDisplay(value)
  }

  fun setGpsSignal(signal: GpsSignal) {
    // Icon chosen by the signal's ordinal; anything past the third is treated as lost
    gpsSignalImageView.setImageResource(
      when (signal.ordinal) {
        // The mapping follows GpsSignal's declaration order, so reordering its constants changes
        // which icon each one shows.
        0 -> R.drawable.gps_strong
        1 -> R.drawable.gps_normal
        2 -> R.drawable.gps_weak
        else -> R.drawable.gps_loss
      }
    )
  }

  /**
   * Toggle the highlight on the current speed widget.
   * @param value Whether the highlight is shown
   */
  fun setCurrentSpeedHighlight(value: Boolean) {
    currentSpeedView.setHighlight(value)
  }

  /**
   * Set upcoming alert items.
   * @param value Alerts to display (empty to clear)
   */
  fun setUpcomingAlerts(value : List<UpcomingAlert>) {
    // Stored first so setStickyAlerts sees the new count.
    upcomingAlertsCount = value.size
    when (value.size) {
      0 -> {
        // The left slot is only hidden, not reset; its old content remains until it is shown again
        // with new data.
        hideUpcomingLeft()
        upcomingAlertsRight.resetToPlaceholder()
        upcomingAlertsRight.rootView.visibility = View.GONE
      }
      // With one alert only the left slot shows; the right slot goes back to its placeholder and
      // is hidden.
      1 -> {
        val first = value.first()
        upcomingAlertsLeft.rootView.visibility = View.VISIBLE
        upcomingAlertsLeft.showAlertImage(first.image, first.distance)
        upcomingAlertsLeft.showSpeedWarning(first.speedLimit, first.distance)
        upcomingAlertsRight.resetToPlaceholder()
        upcomingAlertsRight.rootView.visibility = View.GONE
      }
      else -> {
        // Only the first two alerts are shown and any further ones are ignored.
        val first = value.first()
        val second = value[1]
        upcomingAlertsLeft.rootView.visibility = View.VISIBLE
        upcomingAlertsLeft.showAlertImage(first.image, first.distance)
        upcomingAlertsLeft.showSpeedWarning(first.speedLimit, first.distance)
        upcomingAlertsRight.rootView.visibility = View.VISIBLE
        upcomingAlertsRight.showAlertImage(second.image, second.distance)
        upcomingAlertsRight.showSpeedWarning(second.speedLimit, second.distance)
      }
    }
  }

  /**
   * Cached so layoutViews can rebuild the sticky icons at the new scale.
   */
  private var alerts : List<StickyAlert>? = null

  /**
   * Returns the banner, root frame and alerts layout, in that order, as this HUD's views for
   * HudBehavior.
   */
  override fun getViews(): List<View> = listOf(
    bannerView, rootFrame, alertsLayout,
  )
}

/*
 * Fills a horizontal container with one icon per rest-area service and rescales those icons when
 * the zoom changes. setServices rebuilds the children from scratch, putting either a fixed left
 * margin or a flexible spacer view before every icon but the first, and dims disabled services.
 * updateScale later resizes the container height and every icon in place, recognizing spacers by
 * their tag so that only icons are resized and given margins.
 */
package app.dashboard

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.car.model.RestAreaServiceInfo
import app.car.overlay.BitmapLoader
import vn.dorletro.live.R

class RestStopServiceRow(
    private val rootView: View,
    private val baseHeight: Double,
    private val iconSize: Double,
    private val spacing: Double,
    serviceContainer: LinearLayout?,
    // When set, icons are spread with flexible spacer views instead of fixed margins.
    private val spacerMode: Boolean
) {
    /**
     * A null container argument falls back to looking the container up by id inside rootView.
     */
    private var serviceContainer: LinearLayout =
        serviceContainer ?: rootView.findViewById(R.id.aa_vm_rest_stop_service)
    private var scale = 1f

    fun getServiceContainer(): LinearLayout = serviceContainer

    fun setServices(services: MutableList<RestAreaServiceInfo>) {
        // Old icons and spacers are removed first, so calling this twice does not stack icons.
        getServiceContainer().removeAllViews()
        if (services.isEmpty()) return
        for (index in services.indices) {
            val service = services.getOrNull(index) ?: continue
            val imageId = service.imageId
            val isEnable = service.enable
            // A service whose bitmap cannot be loaded adds no view at all, and it does not count
            // toward the check for the first icon.
            BitmapLoader.getBitmapById(imageId)?.let { bitmap ->
                val imageView = ImageView(rootView.context).apply {
                    setImageBitmap(bitmap)
                    layoutParams = LinearLayout.LayoutParams(
                        (iconSize * scale).toInt(),
                        (iconSize * scale).toInt()
                    ).apply {
                        // The spacer is added to the container here, before the icon itself is
                        // added, so each spacer sits between two icons and none comes first.
                        if (getServiceContainer().childCount > 0) {
                            if (spacerMode) {
                                getServiceContainer().addView(View(rootView.context).apply {
                                    tag = "aa_vm_rest_stop_service_spacer"
                                    // Zero width with weight 1 lets all spacers share the leftover
                                    // width equally.
                                    layoutParams = LinearLayout.LayoutParams(0, 1, 1f)
                                })
                            } else {
                                setMargins((spacing * scale).toInt(), 0, 0, 0)
                            }
                        }
                    }
                    if (!isEnable) {
                        // Disabled services stay in the row but are drawn at 60% opacity.
                        alpha = 0.6f
                    }
                }
                getServiceContainer().addView(imageView)
            }
        }
    }

    fun updateScale(newScale: Float) {
        scale = newScale
        getServiceContainer().layoutParams = getServiceContainer().layoutParams.apply {
            // For example, a base height of 44 px at scale 1.5 gives a 66 px row.
            height = (baseHeight * scale).toInt()
        }
        var imageIndex = 0
        for (childIndex in 0 until getServiceContainer().childCount) {
            val childView = getServiceContainer().getChildAt(childIndex)
            // Spacers keep their weighted layout; only icons are resized.
            if (childView.tag == "aa_vm_rest_stop_service_spacer") continue
            // The cast holds for children created by setServices, which all use
            // LinearLayout.LayoutParams.
            val layoutParams = childView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = (iconSize * scale).toInt()
            layoutParams.height = (iconSize * scale).toInt()
            // imageIndex counts icons only, so the first icon gets no margin even when a spacer
            // comes before it.
            if (imageIndex > 0 && !spacerMode) {
                layoutParams.setMargins((spacing * scale).toInt(), 0, 0, 0)
            }
            childView.layoutParams = layoutParams
            imageIndex++
        }
    }
}

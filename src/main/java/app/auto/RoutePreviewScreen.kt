/*
 * Builds the car route-preview template for a trip. It shows a loading state until updateRoutes
 * supplies a trip with routes, then lists as many routes as the host's route-list limit allows,
 * with one of them selected. Row selections and start requests go back through the constructor
 * callbacks, and the screen never changes its own selection. updateRoutes compares a key of joined
 * route ids and the selected index with the stored ones, and calls invalidate only when something
 * differs, so repeated identical updates don't make the host rebuild the template.
 */
package app.auto

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.constraints.ConstraintManager
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.ItemList
import androidx.car.app.model.OnClickListener
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import app.car.screens.CarActions
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.car_components.CarNavigationManager

class RoutePreviewScreen(
    private val carContext: CarContext,
    private val onRouteItemSelected: (Int) -> Unit,
    private val onStartNavigationRequest: OnClickListener,
) : Screen(carContext) {
    /**
     * The trip currently shown; null keeps the template in its loading state.
     */
    private var routeData: CarNavigationManager.DORLETROCarTrip? = null
    private var selectedIndex = 0
    /**
     * Route ids joined with "|" for the stored trip, or null when there is no trip.
     */
    private var routeKey: String? = null

    override fun onGetTemplate(): Template {
        val builder = RoutePreviewNavigationTemplate.Builder()
        builder.setHeaderAction(Action.BACK)
        val headerActionStrip = ActionStrip.Builder()
        val nextStartActionBuilder = Action.Builder()
        nextStartActionBuilder.setTitle("Bắt đầu đi")
        nextStartActionBuilder.setOnClickListener(onStartNavigationRequest)
        headerActionStrip.addAction(nextStartActionBuilder.build())
        builder.setActionStrip(headerActionStrip.build())
        val mapActionStrip = ActionStrip.Builder()
        mapActionStrip.addAction(Action.PAN)
        val tripOverviewButton = CarActions.actions["tripOverviewButton"]
        if (tripOverviewButton != null) {
            mapActionStrip.addAction(tripOverviewButton)
        }
        builder.setMapActionStrip(mapActionStrip.build())
        val routeData = routeData
        // The item list is set only when the trip has routes. Otherwise the template shows loading.
        if (routeData != null && routeData.routes.isNotEmpty()) {
            // The host's route-list limit caps the rows, and 3 is used when querying the
            // constraint service throws.
            val maxConst =
                try {
                    carContext
                        .getCarService(ConstraintManager::class.java)
                        .getContentLimit(ConstraintManager.CONTENT_LIMIT_TYPE_ROUTE_LIST)
                } catch (e: Exception) {
                    3
                }
            // With five routes and a limit of 3, only routes 0 to 2 become rows.
            val listItems = routeData.routes.take(maxConst)
            val listBuilder = ItemList.Builder()

            listItems.forEach { item ->
                listBuilder.addItem(item.toRow())
            }

            // Keeps the selection inside the shown rows: index 4 with three rows selects row 2.
            listBuilder.setSelectedIndex(selectedIndex.coerceAtMost(listItems.size - 1))
            // Indexes refer to the truncated list; the selection shown changes only after the
            // callback leads to a new updateRoutes call.
            listBuilder.setOnSelectedListener { index ->
                onRouteItemSelected(index)
            }
            builder.setItemList(listBuilder.build())
        } else {
            builder.setLoading(true)
        }
        val navigateActionBuilder = Action.Builder()
        navigateActionBuilder.setTitle("Bắt đầu đi")
        navigateActionBuilder.setOnClickListener(onStartNavigationRequest)
        builder.setNavigateAction(navigateActionBuilder.build())
        // Falls back to the generic overview title while no trip is set.
        builder.setTitle(routeData?.destination ?: "Tổng quan lộ trình")
        return builder.build()
    }

    /** Starts the screen with no trip, so the first updateRoutes always applies. */
    fun initialize() {
        routeData = null
        routeKey = null
        selectedIndex = 0
    }

    fun updateRoutes(
        routeData: CarNavigationManager.DORLETROCarTrip?,
        selectedIndex: Int,
    ) {
        // Routes with ids "a" and "b" give the key "a|b", and a null trip gives null.
        val newKey = routeData?.routes?.joinToString("|", transform = RouteItemMapper)
        // Skips only when the ids, the index and an already stored trip all match, so other trip
        // fields changing under the same route ids don't trigger a redraw.
        if (newKey == routeKey && selectedIndex == this.selectedIndex && this.routeData != null) {
            return
        }
        this.routeData = routeData
        this.selectedIndex = selectedIndex
        routeKey = newKey
        // Asks the host to call onGetTemplate again with the new data.
        invalidate()
    }
}

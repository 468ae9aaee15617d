/*
 * Builds the car NavigationTemplate for the main screen from state that other code pushes in
 * through setters, and moves the screen stack between this screen and a RoutePreviewScreen.
 * Callers store a trip with setNavigationData and pick a route with setSelectedIndex.
 * showNavigationScreen then pushes a preview, or updates the one already on top, while
 * stopNavigation and toggleScreen pop back. The action lists, navigation info and travel estimate
 * sit in fields, and each setter invalidates the screen so that the host calls onGetTemplate
 * again, which reads all of them. The screen observes the passed-in lifecycle from construction
 * until that lifecycle's onDestroy.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto2

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.car.app.navigation.model.TravelEstimate
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.auto.MainScreenActionListener
import app.auto.MainScreenClickListener
import app.auto.RoutePreviewScreen
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.car_components.CarNavigationManager

class DORLETROLiveAndroidAutoMainScreen(
    private val carContext: CarContext,
    private val externalLifecycle: Lifecycle,
    surfaceRenderer: DORLETROLiveAndroidAutoSurfaceRenderer
) : Screen(carContext), DefaultLifecycleObserver {

    /**
     * Current trip, replaced by setNavigationData; the selected route is looked up in its routes
     * by selectedIndex.
     */
    private var navigationData: CarNavigationManager.DORLETROCarTrip? = null
    private var selectedIndex: Int = 0
    /**
     * True from a showNavigationScreen call that found routes until stopNavigation; it picks the
     * action strip layout in onGetTemplate and the pop behaviour in toggleScreen.
     */
    private var navigating: Boolean = false
    private var mapActions: List<Action> = listOf()
    private var primaryActions: List<Action> = listOf()
    private var secondaryActions: List<Action> = listOf()
    private var navigationInfo: NavigationTemplate.NavigationInfo? = null
    private var travelEstimate: TravelEstimate? = null

    init {
        // Registered here so that onDestroy can unregister from the same lifecycle.
        externalLifecycle.addObserver(this)
    }

    /**
     * Fingerprint of a trip: its route ids joined with "|", or null for a null trip; routes "a"
     * and "b" give "a|b".
     */
    private fun joinStepNames(navigationData: CarNavigationManager.DORLETROCarTrip?): String? {
        return navigationData?.routes?.joinToString("|") { it.id }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        externalLifecycle.removeObserver(this)
    }

    fun setNavigationData(navigationData: CarNavigationManager.DORLETROCarTrip?) {
        // Comparing by route ids keeps the selection when a refreshed trip has the same routes;
        // going from "a|b" to "a|c" resets the index to 0, and null to null keeps it.
        if (joinStepNames(navigationData) != joinStepNames(this.navigationData)) {
            selectedIndex = 0
        }
        
        this.navigationData = navigationData
    }

    fun showNavigationScreen() {
        // Without a trip, or with an empty route list, nothing happens and the navigating flag is
        // left unchanged.
        if (navigationData != null && navigationData!!.routes.isNotEmpty()) {
            navigating = true
            val currentScreen = screenManager.top
            // A preview already on top is updated in place, so repeated calls never stack a second
            // preview.
            if (currentScreen is RoutePreviewScreen) {
                currentScreen.updateRoutes(navigationData!!, selectedIndex)
            } else {
                val navigationScreen = RoutePreviewScreen(
                    carContext,
                    MainScreenCallback(this),
                    MainScreenClickListener(this)
                )
                // initialize runs before the first updateRoutes and before the push.
                navigationScreen.initialize()
                navigationScreen.updateRoutes(navigationData!!, selectedIndex)
                screenManager.push(navigationScreen)
            }
            // Rebuilds this screen's template so that the action strip switches to the navigating
            // layout.
            invalidate()
        }
    }

    fun stopNavigation() {
        navigating = false
        // Pops to the root only when a preview is on top; any other stack is left as it is.
        if (screenManager.top is RoutePreviewScreen) {
            screenManager.popToRoot()
        }
        invalidate()
    }

    fun toggleScreen() {
        // While navigating, only one screen is popped; otherwise the stack goes back to the root.
        if (navigating) {
            screenManager.pop()
        } else {
            screenManager.popToRoot()
        }
    }

    fun getSelectedRoute(): CarNavigationManager.DORLETROCarTripRoute? {
        return navigationData?.routes?.getOrNull(selectedIndex)
    }

    fun setSelectedIndex(index: Int) {
        // Not range-checked; getSelectedRoute returns null for an index outside the routes.
        selectedIndex = index
    }

    fun setTravelEstimate(travelEstimate: TravelEstimate) {
        // Compared with equals, so an equal estimate does not trigger a template rebuild.
        if (this.travelEstimate != travelEstimate) {
            this.travelEstimate = travelEstimate
            super.invalidate()
        }
    }

    fun clearTravelEstimate() {
        if (travelEstimate != null) {
            travelEstimate = null
            super.invalidate()
        }
    }

    override fun onGetTemplate(): Template {
        val builder = NavigationTemplate.Builder()
        // Whether navigation info is set; this picks the button title here and whether the info is
        // shown further down.
        val isHeaderInstruction = navigationInfo != null

        val navBuilder = ActionStrip.Builder()
        if (navigating) {
            val mainButton = primaryActions.firstOrNull()
            // The first primary action goes in only if it has an icon and no title; after it comes
            // a titled button whose click goes to MainScreenActionListener.
            if (mainButton?.icon != null && mainButton.title == null) {
                navBuilder.addAction(mainButton)
            }
            val action = Action.Builder()
            action.setTitle(if (isHeaderInstruction) "Tiếp tục" else "Bắt đầu đi")
            action.setOnClickListener(MainScreenActionListener(this))
            navBuilder.addAction(action.build())
        } else if (primaryActions.isNotEmpty() || secondaryActions.isNotEmpty()) {
            // Primary actions come before secondary ones, so a titled primary action wins over a
            // titled secondary one.
            val allActions = mutableListOf<Action>()
            allActions.addAll(primaryActions + secondaryActions.toList())
            // Icon-only actions are all added; of the titled ones only the first.
            var foundPrimary = false
            allActions.forEach { action ->
                if (action.icon != null || action.title != null) {
                    if (action.title != null) {
                        if (!foundPrimary) {
                            foundPrimary = true
                            navBuilder.addAction(action)
                        }
                    } else {
                        navBuilder.addAction(action)
                    }
                }
            }
        } else {
            // With no actions at all, the strip holds a single app-name title so that it is never
            // empty.
            val action = Action.Builder()
            action.setTitle("DORLETRO Live")
            navBuilder.addAction(action.build())
        }

        builder.setActionStrip(navBuilder.build())

        val mapBuilder = ActionStrip.Builder()
        mapActions.forEach { action ->
            mapBuilder.addAction(action)
        }

        // PAN is always added after the caller's map actions.
        mapBuilder.addAction(Action.PAN)
        builder.setMapActionStrip(mapBuilder.build())

        if (isHeaderInstruction) {
            navigationInfo?.let {
                builder.setNavigationInfo(it)
            }
        }

        travelEstimate?.let {
            builder.setDestinationTravelEstimate(it)
        }

        return builder.build()
    }

    fun setNavigationInfo(navigationInfo: NavigationTemplate.NavigationInfo) {
        if (this.navigationInfo != navigationInfo) {
            this.navigationInfo = navigationInfo
            super.invalidate()
        }
    }

    fun clearNavigationInfo() {
        if (navigationInfo != null) {
            navigationInfo = null
            super.invalidate()
        }
    }

    /**
     * Unlike the info and estimate setters, these replace the list and invalidate without checking
     * for a change.
     */
    fun setMapActions(buttons: List<Action>) {
        mapActions = buttons
        super.invalidate()
    }

    fun setPrimaryActions(buttons: List<Action>) {
        primaryActions = buttons
        super.invalidate()
    }

    fun setSecondaryActions(buttons: List<Action>) {
        secondaryActions = buttons
        super.invalidate()
    }
}

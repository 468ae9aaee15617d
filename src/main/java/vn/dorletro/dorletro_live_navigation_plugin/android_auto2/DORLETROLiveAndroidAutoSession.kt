/*
 * A car session that wires together the main screen, the surface renderer, a CarNavigationManager
 * and three controllers, all sharing this session's carContext and lifecycle, and relays car
 * events to CarBridgePlugin. A static instance is published at construction so that other code can
 * reach the controllers; onDestroy or clearInstance removes it. Navigate intents, whether on the
 * first screen or later, become search URLs sent through the plugin. The lifecycle callbacks
 * report connection status and dark mode, and on resume they retry the service's foreground start.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto2

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.Session
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import auto.AutoConnection
import app.auto.CarBridgePlugin
import app.car.screens.CarActions
import app.car.screens.CarAlertManager
import app.car.screens.CarTemplates
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.car_components.CarNavigationManager

class DORLETROLiveAndroidAutoSession() : Session(), DefaultLifecycleObserver {
    private val surfaceRenderer: DORLETROLiveAndroidAutoSurfaceRenderer
    private val mainScreen: DORLETROLiveAndroidAutoMainScreen
    private val navigationManager: CarNavigationManager
    private val mainScreenController: CarActions
    private val infoController: CarTemplates
    private val zoneController: CarAlertManager

    companion object {
        private var instance: DORLETROLiveAndroidAutoSession? = null

        fun getInstance(): DORLETROLiveAndroidAutoSession? = instance

        /** Forgets the session, as when the car app is switched off. */
        fun clearInstance() {
            instance = null
        }
    }

    init {
        // Published before the components are built; the most recently constructed session
        // replaces any earlier one.
        instance = this

        lifecycle.addObserver(this)

        // The renderer is built first because both the main screen and the navigation manager take
        // it.
        surfaceRenderer = DORLETROLiveAndroidAutoSurfaceRenderer(carContext, lifecycle)
        mainScreen = DORLETROLiveAndroidAutoMainScreen(carContext, lifecycle, surfaceRenderer)

        navigationManager = CarNavigationManager(carContext, mainScreen, lifecycle, surfaceRenderer)

        mainScreenController = CarActions(mainScreen)
        infoController = CarTemplates(carContext)
        zoneController = CarAlertManager(carContext)
    }

    private fun handleNavigateIntent(intent: Intent) {
        if (intent.action == CarContext.ACTION_NAVIGATE) {
            intent.dataString?.let {
                // The scheme prefix lets Uri read the data string's query; data "x?q=cafe" gives q
                // "cafe", which is sent as search text "cafe" after encoding.
                val uri = Uri.parse("http://$it")
                uri.getQueryParameter("q")?.let { searchPlace ->
                    CarBridgePlugin.getInstance()
                        ?.sendCarAppOpenedWithUrl("vietmaplive://search?text=${Uri.encode(searchPlace)}")
                }
            }
        }
    }

    override fun onCarConfigurationChanged(newConfiguration: Configuration) {
        CarBridgePlugin.getInstance()?.getAlertChannel()?.darkModeTriggered(carContext.isDarkMode) {}
        // Dark mode sends 2, otherwise 0.
        val mapInterfaceMode = if (carContext.isDarkMode) 2 else 0
        CarBridgePlugin.getInstance()?.sendMapInterfaceModeChanged(mapInterfaceMode)
    }

    override fun onCreateScreen(intent: Intent): Screen {
        handleNavigateIntent(intent)
        // The same mainScreen instance is returned, after any navigate intent has been relayed.
        return mainScreen
    }

    override fun onNewIntent(intent: Intent) {
        handleNavigateIntent(intent)
    }

    override fun onCreate(owner: LifecycleOwner) {
        CarBridgePlugin.getInstance()?.setConnectedStatus(true)
        CarBridgePlugin.getInstance()?.getAlertChannel()?.darkModeTriggered(carContext.isDarkMode) {}
    }

    override fun onResume(owner: LifecycleOwner) {
        if (AutoConnection.isAutoActive(carContext)) {
            // Second path to the foreground start; startForegroundSafely checks the connection
            // again and returns early once started.
            DORLETROLiveAndroidAutoService.getInstance()?.startForegroundSafely()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        CarBridgePlugin.getInstance()?.getAlertChannel()?.navigationSimulationTriggered(false) {}
        CarBridgePlugin.getInstance()?.setConnectedStatus(false)
        // Stops observing and drops the static instance, so getInstance returns null afterwards.
        lifecycle.removeObserver(this)
        instance = null
    }

    fun getMainScreenController() = mainScreenController
    fun getZoneController() = zoneController

    fun getInfoController() = infoController

    fun getNavigationManager() = navigationManager

    fun getSurfaceRenderer(): DORLETROLiveAndroidAutoSurfaceRenderer = surfaceRenderer
}

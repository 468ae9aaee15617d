/*
 * Bridges a Flutter UI and native Android over the "vml_main_channel" method channel. Calls from
 * Dart are routed to floating widgets and widget-provider managers held by a bound
 * VMBluetoothService, or are answered from device queries such as permissions, thermal, screen and
 * battery-saver state, CPU and storage. Events go the other way too: deep links, broadcasts,
 * system state changes, picture-in-picture changes and widget taps or drags are pushed back
 * through the same channel. configureFlutterEngine must create methodChannel before any receiver
 * or callback fires. bluetoothService stays null until binding completes, so service-backed calls
 * succeed silently and do nothing before startVMBluetoothService has bound. onDestroy undoes every
 * registration made in onCreate and startBluetoothService.
 */
package vn.dorletro.live

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.os.PowerManager
import android.os.Process
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Rational
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import cpu.CpuUsage
import cpu.MethodNames
import cpu.ViewMode
import hud.RouteStepProgress
import hud.StickyAlert
import hud.UltraLaneItem
import hud.UltraPOIOnRoute
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import app.tpms.FloatingWidget
import model.GpsSignal
import model.ReportItem
import model.TireInfo
import model.UpcomingAlert
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.AndroidAutoActivity
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.NavigationApplication

class MainActivity : AndroidAutoActivity(), MethodChannel.MethodCallHandler {

    /**
     * Deep link from the launching ACTION_VIEW intent, captured in onCreate. It is pushed once by
     * handleInitialDeeplink, and firstIntentDeeplinkData can still return it afterwards on
     * request.
     */
    private var pendingDeeplink: String? = null
    /**
     * Set once the initial deep link has been sent, so the second call to handleInitialDeeplink
     * (from onCreate or configureFlutterEngine) cannot send it again.
     */
    private var deeplinkHandled = false
    /**
     * Registered with LocalBroadcastManager, so it only receives "dorletro_live.start_mimi"
     * broadcasts sent within this process. It must be unregistered through the same manager.
     */
    private var mimiReceiver: BroadcastReceiver? = null
    /**
     * Registered as an exported receiver for "dorletro_live.broadcast", so broadcasts from outside
     * the app also reach it.
     */
    private var uriReceiver: BroadcastReceiver? = null

    // Thermal / screen-state / low-power-mode listeners
    private var thermalListener: PowerManager.OnThermalStatusChangedListener? = null
    /**
     * Screen on/off receiver. It and powerSaveReceiver are held so onDestroy can unregister
     * exactly what onCreate registered.
     */
    private var screenStateReceiver: BroadcastReceiver? = null
    private var powerSaveReceiver: BroadcastReceiver? = null

    // Trạng thái PiP auto-enter khi lên app nền — do Flutter quyết định qua
    // `setNavigationPipAutoEnter`. `onUserLeaveHint()` chỉ thật sự enter PiP khi flag
    // này bật. Mặc định tắt.
    private var pipAutoEnter: Boolean = false

    /**
     * Records the flag that onUserLeaveHint checks below Android 12. On Android 12+ it also pushes
     * fresh params to the system, which then enters PiP automatically when auto-enter is on. An
     * IllegalStateException is swallowed, so calling this on an activity that cannot enter PiP
     * only stores the flag.
     */
    fun setPipAutoEnter(enabled: Boolean) {
        pipAutoEnter = enabled
        // Android 12+ (API 31): cập nhật params PiP (best-effort, không ảnh hưởng tính năng).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                setPictureInPictureParams(buildPipParams(autoEnter = enabled))
            } catch (_: IllegalStateException) {
                // Activity chưa hỗ trợ PiP (không set android:supportsPictureInPicture) — bỏ qua.
            }
        }
    }

    /** Params PiP dùng chung (aspect 2:3, auto-enter cấu hình được). */
    private fun buildPipParams(autoEnter: Boolean): PictureInPictureParams {
        // Width 2 to height 3 gives a portrait PiP window. For example, 400 px wide gives 600 px
        // tall.
        val builder = PictureInPictureParams.Builder()
            .setAspectRatio(Rational(2, 3))
        // Auto-enter and seamless resize exist only from Android 12. Older versions get just the
        // aspect ratio, and onUserLeaveHint enters PiP manually instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setAutoEnterEnabled(autoEnter)
            builder.setSeamlessResizeEnabled(false)
        }
        return builder.build()
    }

    override fun getNavigationMode(): Int {
        return 2
    }

    override fun getDisplayMode(): Int {
        return 1
    }

    //region Service
    var bluetoothService: VMBluetoothService? = null
    /**
     * Intent kept after startBluetoothService so onDestroy can stop the same service it started.
     */
    private var serviceIntent: Intent? = null
    /**
     * True between onServiceConnected and onServiceDisconnected or onDestroy. It mirrors whether
     * bluetoothService holds a live reference.
     */
    var serviceBound = false
    /**
     * Tracks whether any bindService call succeeded, so onDestroy calls unbindService only when
     * there is a binding to release. Unbinding a connection that was never bound makes Android
     * throw IllegalArgumentException.
     */
    private var bindRequested = false

    /**
     * Receives the bound service. Only on connection are the widget callbacks wired to Flutter, so
     * taps and drags before binding reach no listener.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast assumes a local, in-process binding that returns
            // VMBluetoothService.LocalBinder. A binder of any other type throws ClassCastException
            // here.
            val binder = service as VMBluetoothService.LocalBinder
            serviceBound = true
            bluetoothService = binder.getService()
            // Marks the service running as soon as it is reachable, which lets a later
            // startBluetoothService call return early through isRunning.
            bluetoothService!!.markRunning()

            // Register callbacks from floating widgets back to Flutter
            bluetoothService?.vmlMainWidget?.setServiceListener(object :
                SpeedOverlayController.ServiceListener {
                // A tap on the main floating widget is forwarded to Dart with no arguments.
                override fun onTap() {
                    methodChannel.invokeMethod(MethodNames.touchToWidget.methodName, null)
                }

                // A drag of the main widget reports its new position tagged with that widget's
                // floatingCode. Dart can later send the same JSON back through
                // setPositionFloatingWidget.
                override fun onMoved(left: Int, top: Int) {
                    bluetoothService?.vmlMainWidget?.let {
                        sendFloatingPosition(left, top, it.floatingCode)
                    }
                }

                // Both item callbacks pass the alert id string straight through to Dart under
                // different method names.
                override fun onItemSelected(alertId: String) {
                    methodChannel.invokeMethod(MethodNames.requestImageResync.methodName, alertId)
                }
                override fun onItemInfo(alertId: String) {
                    methodChannel.invokeMethod(MethodNames.sendReport.methodName, alertId)
                }
            })

            // Same tap-and-move wiring for the TPMS floating widget. Its positions carry its own
            // floatingCode, so Dart can tell the two widgets apart.
            bluetoothService?.tpmsWidget?.setFloatingListener(object : FloatingWidget.FloatingListener {
                override fun onWidgetTap() {
                    methodChannel.invokeMethod(MethodNames.openTpmsScreen.methodName, null)
                }

                override fun onPositionChanged(left: Int, top: Int) {
                    bluetoothService?.tpmsWidget?.let {
                        sendFloatingPosition(left, top, it.floatingCode)
                    }
                }
            })

            // Installs a listener object with no overrides, so every callback uses the interface's
            // default behaviour.
            bluetoothService?.setServiceListener(object : VMBluetoothService.ServiceListener {})
        }

        // Only clears the local references. bindRequested is left as is, so onDestroy still
        // unbinds.
        override fun onServiceDisconnected(arg0: ComponentName) {
            bluetoothService = null
            serviceBound = false
        }
    }
    //endregion

    lateinit var methodChannel: MethodChannel
    /**
     * Request code used only for the overlay settings screen. onActivityResult matches on it to
     * report the overlay result to Dart.
     */
    private val requestCode = 2084
    /**
     * Maps the permission codes Dart sends to Android permission names. "bluetooth" and
     * "draw_over_other_app" are handled before this map is consulted, and any other code is not
     * found here.
     */
    private val permissionMap = mapOf(
        "bluetooth_connect" to Manifest.permission.BLUETOOTH_CONNECT,
        "bluetooth_scan" to Manifest.permission.BLUETOOTH_SCAN
    )

    /**
     * Launch settings permission app
     */
    fun requestBluetoothPermission() {
        // From Android 12 the app details settings page is opened instead of a runtime prompt, and
        // no result comes back to Dart. Below 12, the legacy BLUETOOTH permission is requested at
        // runtime with its own request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val intent = android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = android.net.Uri.parse("package:$packageName")
                addCategory(android.content.Intent.CATEGORY_DEFAULT)
                addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.BLUETOOTH),
                121022
            )
        }
    }

    /**
     * Opens the system "draw over other apps" page for this package. The outcome is only learned
     * in onActivityResult, under requestCode 2084.
     */
    fun requestOverlayPermission() {
        startActivityForResult(
            android.content.Intent(
                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                android.net.Uri.parse("package:$packageName")
            ),
            requestCode
        )
    }

    /**
     * Runs once the Flutter engine exists. Every later invokeMethod depends on methodChannel being
     * assigned here.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // The channel name must match the one the Dart side opens. Otherwise calls in both
        // directions go unanswered.
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "vml_main_channel")
        methodChannel.setMethodCallHandler(this)
        // One of two callers. If onCreate already stored a pending deep link, it is sent now that
        // the channel exists.
        handleInitialDeeplink()
        // Init display scale with the screen density
        DisplayScale.init(applicationContext.resources.displayMetrics.density)
    }

    /**
     * Teardown mirrors setup: flag the activity as not running, release the service (unbind, then
     * stop), and unregister every receiver and listener registered in onCreate.
     */
    override fun onDestroy() {
        RunningStatusProvider.setRunning(false)
        bluetoothService?.onDestroy()
        // Unbind + stop service
        if (bindRequested) {
            unbindService(serviceConnection)
            bindRequested = false
            serviceBound = false
        }
        serviceIntent?.let {
            stopService(it)
        }
        // Local receivers must be removed through LocalBroadcastManager. The other receivers were
        // registered on the context and are removed with unregisterReceiver.
        mimiReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        uriReceiver?.let {
            unregisterReceiver(it)
        }
        // Unregister thermal/screen/power listeners
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The thermal listener was only added on Android 10+, so removal is guarded by the
            // same version check.
            thermalListener?.let {
                (getSystemService(Context.POWER_SERVICE) as PowerManager)
                    .removeThermalStatusListener(it)
            }
        }
        screenStateReceiver?.let { unregisterReceiver(it) }
        powerSaveReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    /**
     * Handles intents delivered to the running activity. An ACTION_VIEW with data goes to Dart
     * under receiveDeeplinkData, not receiveDeeplinkWhenInitial. The two checks are independent,
     * so one intent can trigger both.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Check if the intent is a deep link
        val action = intent.action
        val data = intent.data
        if (action == Intent.ACTION_VIEW && data != null) {
            // Pass the deep link to Flutter
            methodChannel.invokeMethod(
                MethodNames.receiveDeeplinkData.methodName,
                data.toString()
            )
        }

        // Ask Flutter to open the TPMS screen
        val isTPMSDashboard = intent.getStringExtra("tpmsScreen") != null
        // Only the presence of the "tpmsScreen" string extra matters, not its value.
        if (isTPMSDashboard) {
            methodChannel.invokeMethod(MethodNames.openTpmsScreen.methodName, null)
        }

    }

    /**
     * onResume sets both flags true, and onStop clears only the pending one. The running flag is
     * cleared only in onDestroy.
     */
    override fun onResume() {
        super.onResume()
        RunningStatusProvider.setRunning(true)
        RunningStatusProvider.setPendingStatus(true)
    }

    /**
     * Only the overlay request (code 2084) is reported back. The result is read from
     * Settings.canDrawOverlays rather than from resultCode, and sent as JSON such as
     * {"permissionCode":"draw_over_other_app","result":true}.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            methodChannel.invokeMethod(
                MethodNames.resultPermissionRequest.methodName,
                JsonObject().apply {
                    addProperty("permissionCode", "draw_over_other_app")
                    addProperty("result", hasOverlayPermission())
                }.toString()
            )
        }
    }

    /**
     * Registers all broadcast and system listeners that forward events to Dart, asks for a
     * battery-optimization exemption, captures the launch deep link and keeps the screen on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tối ưu frame rate
        window.let {
            // The attributes object is written back with setAttributes, because changing the
            // returned copy alone does not update the window.
            val layoutParams = it.attributes
            layoutParams.preferredRefreshRate = 60f
            it.attributes = layoutParams
        }

        // Open Mimi on local broadcast
        val filter = IntentFilter("dorletro_live.start_mimi")
        // Any "dorletro_live.start_mimi" local broadcast asks Dart to run openMimi. Extras on the
        // intent are ignored.
        mimiReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                methodChannel.invokeMethod(MethodNames.openMimi.methodName, null)
            }
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(mimiReceiver!!, filter)

        // Register receiver to handle broadcast uri
        uriReceiver = object : BroadcastReceiver() {
            // Forwards the "uri" extra when present, then brings the app's launch activity to
            // front in either case. The broadcast therefore also works as a plain "open the app"
            // signal.
            override fun onReceive(context: Context?, intent: Intent?) {
                // Pass the uri to Flutter
                val uri = intent?.getStringExtra("uri")
                if (uri != null) {
                    methodChannel.invokeMethod(MethodNames.receiveBroadcast.methodName, uri)
                }
                // Bring app to front
                val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                // NEW_TASK is required to start an activity from a receiver callback.
                // REORDER_TO_FRONT raises an existing instance instead of stacking a new one.
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    startActivity(launchIntent)
                }
            }
        }

        // Register the receiver
        val filter2 = IntentFilter("dorletro_live.broadcast")
        // Exported, so senders outside this app can deliver "dorletro_live.broadcast".
        uriReceiver?.let {
            ContextCompat.registerReceiver(
                this, it, filter2, ContextCompat.RECEIVER_EXPORTED
            )
        }

        // ── Thermal status listener (Android 10+ = API 29) ──
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            // The listener pushes each thermal change as a name from thermalStateName. For
            // example, THERMAL_STATUS_SEVERE arrives in Dart as "severe".
            thermalListener = PowerManager.OnThermalStatusChangedListener { status ->
                methodChannel.invokeMethod(
                    MethodNames.onThermalStatusChanged.methodName,
                    thermalStateName(status)
                )
            }
            // Added only on Android 10+, matching the guarded removal in onDestroy.
            powerManager.addThermalStatusListener(thermalListener!!)
        }

        // ── Screen ON/OFF broadcast ──
        screenStateReceiver = object : BroadcastReceiver() {
            // Sends "on" or "off". Any other action returns before calling Dart.
            override fun onReceive(context: Context?, intent: Intent?) {
                // The else branch covers a null intent too, since a null action matches neither
                // case.
                val state = when (intent?.action) {
                    Intent.ACTION_SCREEN_ON -> "on"
                    Intent.ACTION_SCREEN_OFF -> "off"
                    else -> return
                }
                methodChannel.invokeMethod(MethodNames.onScreenStateChanged.methodName, state)
            }
        }
        // Both screen actions share one receiver, registered as not exported, so only system
        // broadcasts for these actions are expected.
        val screenFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        screenStateReceiver?.let {
            ContextCompat.registerReceiver(
                this, it, screenFilter, ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

        // ── Low-power-mode (battery saver) broadcast ──
        powerSaveReceiver = object : BroadcastReceiver() {
            // The broadcast carries no mode of its own, so the current isPowerSaveMode is read at
            // delivery time and sent as a Boolean. A missing context or PowerManager skips the
            // call.
            override fun onReceive(context: Context?, intent: Intent?) {
                val pm = context?.getSystemService(Context.POWER_SERVICE) as? PowerManager
                    ?: return
                methodChannel.invokeMethod(
                    MethodNames.onLowPowerModeChanged.methodName,
                    pm.isPowerSaveMode,
                )
            }
        }
        // Battery-saver changes are delivered as ACTION_POWER_SAVE_MODE_CHANGED, and the receiver
        // is registered as not exported.
        ContextCompat.registerReceiver(
            this,
            powerSaveReceiver,
            IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )

        // Request ignore battery optimization
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Checked on every onCreate. While the app is not exempt, the system dialog asking to
        // ignore battery optimizations opens each time the activity is created.
        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
            val intent = Intent()
            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }

        // Get the initial deep link
        val uri = intent?.data
        val action = intent?.action
        // Only an ACTION_VIEW launch with data counts as a deep link. The link is stored first and
        // then sent if the channel already exists. Otherwise configureFlutterEngine sends it
        // later.
        if (action == Intent.ACTION_VIEW && uri != null) {
            pendingDeeplink = uri.toString()
            handleInitialDeeplink()
        }

        // Keep Screen On
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * For play/pause, next and previous, a fresh ACTION_DOWN event with the same key code is sent
     * to AudioManager. The original event still goes to super, so other handlers see it as well.
     */
    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        val downEvent = when (keyCode) {
            android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            android.view.KeyEvent.KEYCODE_MEDIA_NEXT -> android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_NEXT)
            android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS -> android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS)
            else -> null
        }
        // Keys other than the three media keys produce null and are only passed on to super.
        if (downEvent != null) {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
            audioManager.dispatchMediaKeyEvent(downEvent)
        }
        // The media dispatch does not consume the key. The return value is whatever super decides.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Counterpart of onKeyDown. It sends the matching ACTION_UP, so each forwarded press reaches
     * the audio system as a down/up pair.
     */
    override fun onKeyUp(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        val upEvent = when (keyCode) {
            android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            android.view.KeyEvent.KEYCODE_MEDIA_NEXT -> android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MEDIA_NEXT)
            android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS -> android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS)
            else -> null
        }
        if (upEvent != null) {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
            audioManager.dispatchMediaKeyEvent(upEvent)
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Dispatches each call by comparing call.method with the MethodNames entries in order. The
     * first match replies, and an unmatched name gets notImplemented. A missing argument is
     * answered with error("fail","exception"). Exceptions not caught inside a branch (bad JSON,
     * failed casts, unknown enum names) reach the outer catch and become "NATIVE_ERROR".
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when {
                call.method == MethodNames.authStatusChange.methodName -> {
                    // The elvis-return replies with an error and leaves onMethodCall, because
                    // result.error returns Unit, which is the method's return type. Branches below
                    // use the same pattern.
                    val str = call.arguments<String>() ?: return result.error("fail", "exception", null)
                    bluetoothService?.vmTPMSWidgetProviderManager?.setAuthStatus(str)
                    bluetoothService?.tpmsWidget?.updateAuthStatus(str)
                    result.success(null)
                }

                // Without overlay permission the widget is not shown, but the call still succeeds,
                // so Dart cannot tell the two outcomes apart from the reply.
                call.method == MethodNames.showFloatingView.methodName -> {
                    if (hasOverlayPermission()) {
                        bluetoothService?.vmlMainWidget?.show()
                    }
                    result.success(null)
                }

                // May be called repeatedly. startBluetoothService returns early only when a bound
                // service reports it is running.
                call.method == MethodNames.startVMBluetoothService.methodName -> {
                    startBluetoothService()
                    result.success(null)
                }

                call.method == MethodNames.hideFloatingView.methodName -> {
                    bluetoothService?.vmlMainWidget?.hideOverlays()
                    result.success(null)
                }

                call.method == MethodNames.changeFloatingViewMode.methodName -> {
                    // ViewMode.valueOf needs the exact constant name. An unknown string throws
                    // IllegalArgumentException and surfaces as NATIVE_ERROR.
                    val modeString = call.arguments<String>() ?: return result.error("fail", "exception", null)
                    bluetoothService?.vmlMainWidget?.setMode(ViewMode.valueOf(modeString))
                    result.success(null)
                }

                call.method == MethodNames.changeFloatingViewSize.methodName -> {
                    // Stores the value in DisplayScale.horizontalScale before refresh, so the main
                    // widget redraws with the new value.
                    val float = call.arguments<Double>() ?: return result.error("fail", "exception", null)
                    DisplayScale.horizontalScale = float
                    bluetoothService?.vmlMainWidget?.refresh()
                    result.success(null)
                }

                call.method == MethodNames.startFromTop.methodName -> {
                    bluetoothService?.vmlMainWidget?.moveToTop()
                    result.success(null)
                }

                // Expects JSON such as {"x":120,"y":40,"floatingCode":"..."}, the same shape
                // sendFloatingPosition emits. The widget whose floatingCode matches is moved. If
                // no code matches, nothing moves and the call still succeeds.
                call.method == MethodNames.setPositionFloatingWidget.methodName -> {
                    val str = call.arguments<String>() ?: return result.error("fail", "exception", null)
                    // A missing key makes JSONObject.get throw JSONException, and a non-integer x
                    // or y fails the cast. Both end in NATIVE_ERROR rather than the "fail" reply.
                    val obj = JSONObject(str)
                    val x = obj["x"] as Int? ?: return result.error("fail", "exception", null)
                    val y = obj["y"] as Int? ?: return result.error("fail", "exception", null)
                    val floatingCode = obj["floatingCode"] as String? ?: return result.error("fail", "exception", null)
                    val floatingIdNavi: String? = bluetoothService?.vmlMainWidget?.floatingCode
                    val floatingNaviTpms: String? = bluetoothService?.tpmsWidget?.floatingCode
                    if (floatingCode == floatingIdNavi) {
                        bluetoothService?.vmlMainWidget?.moveTo(x, y)
                    } else if (floatingCode == floatingNaviTpms) {
                        bluetoothService?.tpmsWidget?.moveTo(x, y)
                    }
                    result.success(null)
                }

                // Each of these integer and boolean updates is sent to two receivers: the floating
                // widget and vmWidgetProviderManager, each through its own setter as named.
                call.method == MethodNames.updateCurrentSpeed.methodName -> {
                    val value = call.arguments<Int>() ?: return result.error("fail", "exception", null)
                    bluetoothService?.vmlMainWidget?.setSpeedLimit(value)
                    bluetoothService?.vmWidgetProviderManager?.setCurrentSpeed(value)
                    result.success(null)
                }

                call.method == MethodNames.updateSpeedLimit.methodName -> {
                    val value = call.arguments<Int>() ?: return result.error("fail", "exception", null)
                    bluetoothService?.vmlMainWidget?.setSpeedUnit(value)
                    bluetoothService?.vmWidgetProviderManager?.setSpeedLimit(value)
                    result.success(null)
                }

                call.method == MethodNames.dataStatusChange.methodName -> {
                    val level = call.arguments<Int>() ?: return result.error("fail", "exception", null)
                    bluetoothService?.vmlMainWidget?.setLevel(level)
                    bluetoothService?.vmWidgetProviderManager?.updateSpeedText(level)
                    result.success(null)
                }

                call.method == MethodNames.updateHUDConnection.methodName -> {
                    val bool = call.arguments<Boolean>() ?: return result.error("fail", "exception", null)
                    bluetoothService?.vmlMainWidget?.setEnabled(bool)
                    bluetoothService?.vmWidgetProviderManager?.setObdActive(bool)
                    result.success(null)
                }

                call.method == MethodNames.updateHudShowObdOverlay.methodName -> {
                    val bool = call.arguments<Boolean>() ?: return result.error("fail", "exception", null)
                    bluetoothService?.vmlMainWidget?.setServiceEnabled(bool)
                    bluetoothService?.vmWidgetProviderManager?.setObdEnabled(bool)
                    result.success(null)
                }

                call.method == MethodNames.overSpeedLimit.methodName -> {
                    val bool = call.arguments<Boolean>() ?: return result.error("fail", "exception", null)
                    bluetoothService?.vmlMainWidget?.setNightMode(bool)
                    bluetoothService?.vmWidgetProviderManager?.setHighAlert(bool)
                    result.success(null)
                }

                // Arguments are a list of JSON strings, each with "image", an integer "distance"
                // and an optional "speedLimit". For example,
                // {"image":"x","distance":300,"speedLimit":null} becomes UpcomingAlert("x", 300,
                // null). A non-string entry or fractional distance throws and becomes
                // NATIVE_ERROR.
                call.method == MethodNames.updateUpcommingAlerts.methodName -> {
                    val arr = call.arguments as List<*>
                    val alerts = arr.map {
                        val jsonObj = JSONObject(it as String)
                        val image = jsonObj["image"] as String
                        val distance = jsonObj["distance"] as Int
                        // A speedLimit key that is absent or JSON null both map to a null limit.
                        val speedLimit = if (jsonObj.isNull("speedLimit")) null else jsonObj.getInt("speedLimit")
                        UpcomingAlert(image, distance, speedLimit)
                    }
                    bluetoothService?.vmlMainWidget?.setAlerts(alerts)
                    bluetoothService?.vmWidgetProviderManager?.setSpeedAlerts(alerts)
                    // This branch and updateStickyAlerts reply true, whereas most other update
                    // calls reply null.
                    result.success(true)
                }

                call.method == MethodNames.updateStickyAlerts.methodName -> {
                    val arr = call.arguments as List<*>
                    val items = arr.map {
                        val jsonObj = JSONObject(it as String)
                        // The image is taken from "image", or from "imageBase64" when "image" is
                        // absent. getString throws if neither key exists.
                        val base64 = jsonObj.optString("image", null) ?: jsonObj.getString("imageBase64")
                        val distance = jsonObj["distance"] as Int
                        StickyAlert(base64, distance)
                    }
                    bluetoothService?.vmlMainWidget?.setAlertItems(items)
                    bluetoothService?.vmWidgetProviderManager?.setStickyAlerts(items)
                    result.success(true)
                }

                call.method == MethodNames.usingSystemGPSSpeed.methodName -> {
                    val bool = call.arguments<Boolean>() ?: return result.error("fail", "exception", null)
                    bluetoothService?.vmWidgetProviderManager?.setBlueTheme(bool)
                    result.success(null)
                }

                call.method == MethodNames.updateGPSSignal.methodName -> {
                    val signal = call.arguments<String>() ?: return result.error("fail", "exception", null)
                    val gpsSignal = GpsSignal.valueOf(signal)
                    bluetoothService?.vmlMainWidget?.setSignal(gpsSignal)
                    bluetoothService?.tpmsWidget?.updateSignal(gpsSignal)
                    result.success(null)
                }

                // A null argument is skipped, yet the reply is still true. Otherwise "id" is
                // required and "base64" is passed as null when absent.
                call.method == MethodNames.cacheImage.methodName -> {
                    val argument = call.arguments<String>()
                    argument?.let {
                        val jsonObject = JSONObject(argument)
                        val id = jsonObject.getString("id")
                        val base64 = jsonObject.optString("base64", null)
                        bluetoothService?.vmlMainWidget?.addItem(id, base64)
                    }

                    result.success(true)
                }

                // ── Ultra Nav widget ──
                call.method == MethodNames.updateLaneInfo.methodName -> {
                    val jsonStr = call.arguments<String>() ?: return result.error("fail", "exception", null)
                    val json = JSONObject(jsonStr)
                    val laneItemsArray = json.getJSONArray("laneItems")
                    val lanes = ArrayList<UltraLaneItem>()
                    // Expects {"laneItems":[{"imageId":...,"enabled":...}],"distance":N}. A
                    // missing "enabled" counts as true, and lane order is kept as sent.
                    for (i in 0 until laneItemsArray.length()) {
                        val laneItem = laneItemsArray.getJSONObject(i)
                        lanes.add(UltraLaneItem(
                            imageId = laneItem.optString("imageId", null),
                            enabled = laneItem.optBoolean("enabled", true),
                        ))
                    }
                    // distance is read after the lanes are built, so a missing distance throws
                    // only after the whole array has been parsed.
                    val distance = json.getInt("distance")
                    bluetoothService?.vmlMainWidget?.setLanes(lanes, distance)
                    result.success(null)
                }

                // A null argument clears the info by passing null icon and distance. Otherwise
                // "distance" is required and "iconId" is optional.
                call.method == MethodNames.updateManeuver.methodName -> {
                    val jsonStr = call.arguments<String?>()
                    if (jsonStr == null) {
                        bluetoothService?.vmlMainWidget?.setSpeedInfo(null, null)
                    } else {
                        val json = JSONObject(jsonStr)
                        val iconId = json.optString("iconId", null)
                        val distance = json.getInt("distance")
                        bluetoothService?.vmlMainWidget?.setSpeedInfo(iconId, distance)
                    }
                    result.success(null)
                }

                call.method == MethodNames.updateNavigatingMode.methodName -> {
                    val visible = call.arguments<Boolean>() ?: return result.error("fail", "exception", null)
                    bluetoothService?.vmlMainWidget?.setSpeedLimitVisible(visible)
                    result.success(null)
                }

                // A null argument clears all four values. Otherwise "percent" is required, and
                // stepProgress, background color and blendSize are each null when absent.
                call.method == MethodNames.updateUltraProgress.methodName -> {
                    val jsonStr = call.arguments<String?>()
                    if (jsonStr == null) {
                        bluetoothService?.vmlMainWidget?.setNavigationInfo(null, null, null, null)
                    } else {
                        val json = JSONObject(jsonStr)
                        val percent = json.getDouble("percent").toFloat()
                        val stepProgressArray = json.optJSONArray("stepProgress")
                        // Each step needs both "percent" and "colorHexCode". For example,
                        // [{"percent":0.5,"colorHexCode":"#FF0000"}] becomes one
                        // RouteStepProgress(0.5f, "#FF0000").
                        val steps: ArrayList<RouteStepProgress>? = stepProgressArray?.let { arr ->
                            val list = ArrayList<RouteStepProgress>()
                            for (i in 0 until arr.length()) {
                                val item = arr.getJSONObject(i)
                                list.add(RouteStepProgress(
                                    percent = item.getDouble("percent").toFloat(),
                                    colorHexCode = item.getString("colorHexCode"),
                                ))
                            }
                            list
                        }
                        val bgColor = json.optString("backgroundProgressColorHexCode", null)
                        // has() separates an absent blendSize (null) from a present one. getDouble
                        // then converts a number, or a numeric string, to float.
                        val blendSize = if (json.has("blendSize")) json.getDouble("blendSize").toFloat() else null
                        bluetoothService?.vmlMainWidget?.setNavigationInfo(percent, steps, bgColor, blendSize)
                    }
                    result.success(null)
                }

                // Each list entry is a JSON string with a required "percent" and an optional
                // "imageId".
                call.method == MethodNames.updatePOIOnRoute.methodName -> {
                    val arr = call.arguments as List<*>
                    val pois = arr.map {
                        val json = JSONObject(it as String)
                        UltraPOIOnRoute(
                            percent = json.getDouble("percent").toFloat(),
                            imageId = json.optString("imageId", null),
                        )
                    }
                    bluetoothService?.vmlMainWidget?.setPois(pois)
                    result.success(null)
                }

                // Requires "percent". "iconId" is optional and becomes null when absent.
                call.method == MethodNames.updateProgressThumb.methodName -> {
                    val jsonStr = call.arguments<String>() ?: return result.error("fail", "exception", null)
                    val json = JSONObject(jsonStr)
                    val percent = json.getDouble("percent").toFloat()
                    val iconId = json.optString("iconId", null)
                    bluetoothService?.vmlMainWidget?.setDistance(percent, iconId)
                    result.success(null)
                }

                // Answers whether a permission is granted: "bluetooth" checks the
                // version-dependent set, "draw_over_other_app" checks overlays, and codes in
                // permissionMap are checked directly. Null or unknown codes answer false.
                call.method == MethodNames.checkStatusPermission.methodName -> {
                    val permissionCode = call.arguments<String>()
                    if(permissionCode != null){
                        if (permissionCode == "bluetooth") {
                            result.success(hasBluetoothPermissions())
                            return
                        }
                        if (permissionCode == "draw_over_other_app") {
                            result.success(hasOverlayPermission())
                            return
                        }
                        val permabc = permissionMap[permissionCode]
                        if (permabc != null) {
                            val isHas =
                                ContextCompat.checkSelfPermission(
                                    applicationContext, permabc
                                ) == PackageManager.PERMISSION_GRANTED
                            result.success(isHas)
                            return
                        }
                    }
                    // Reached for a null argument or a code matching none of the three cases.
                    result.success(false)
                }

                // Starts a request only when the permission is missing. The reply is always null
                // and is sent at once, before the user answers. Only the overlay result is
                // reported later, through onActivityResult.
                call.method == MethodNames.requestPermission.methodName -> {
                    val permissionCode = call.arguments<String>()
                    if(permissionCode != null) {
                        if (permissionCode == "bluetooth") {
                            val isHas = hasBluetoothPermissions()
                            if (!isHas) {
                                requestBluetoothPermission()
                            }
                            // return result.success(...) replies and exits in one step, so the
                            // code below is skipped for "bluetooth".
                            return result.success(null)
                        }
                        if (permissionCode == "draw_over_other_app") {
                            val isHas = hasOverlayPermission()
                            if (!isHas) {
                                requestOverlayPermission()
                            }
                            return result.success(null)
                        }
                        val permabc = permissionMap[permissionCode]
                        if (permabc != null) {
                            val isHas =
                                ContextCompat.checkSelfPermission(
                                    applicationContext, permabc
                                ) == PackageManager.PERMISSION_GRANTED
                            if (!isHas) {
                                // The result of this runtime request is not forwarded to Dart.
                                // Dart has to call checkStatusPermission again.
                                ActivityCompat.requestPermissions(
                                    this,
                                    arrayOf(permabc),
                                    12102022
                                )
                            }
                        }
                    }
                    // Unknown or null codes also end here with a plain null reply.
                    result.success(null)
                }

                call.method == MethodNames.hideKeyboard.methodName -> {
                    hideKeyboard(this)
                    result.success(true)
                }

                // Returns the launch deep link, or null if none was captured, even after it has
                // already been pushed.
                call.method == MethodNames.firstIntentDeeplinkData.methodName -> {
                    result.success(pendingDeeplink)
                }

                call.method == MethodNames.finish.methodName -> {
                    finish()
                    result.success(null)
                }

                // Without "force": true the task is finished and removed first. With it, the
                // process is killed directly. The reply is sent before the kill so Dart receives
                // it, then the application instance is released and the process ends.
                call.method == MethodNames.killProgress.methodName -> {
                    val args = call.arguments as? Map<*, *>
                    // Anything other than a map whose "force" is exactly Boolean true, including a
                    // null argument, counts as not forced.
                    val killAndFinish = args?.get("force") == true
                    try {
                        if (!killAndFinish) finishAndRemoveTask()
                        result.success(null)
                        NavigationApplication.getInstance().release()
                        Process.killProcess(Process.myPid())
                    } catch (e: Exception) {
                        result.error("kill_progress_failed", e.message, e.stackTraceToString())
                        return
                    }
                }

                // TPMS Floating Window
                (call.method == MethodNames.showTpmsFloating.methodName) -> {
                    // Without overlay permission the call returns success without adding the view.
                    if (!hasOverlayPermission()) return result.success(null)
                    bluetoothService?.tpmsWidget?.addFloatingView()
                    result.success(null)
                }

                (call.method == MethodNames.hideTpmsFloating.methodName) -> {
                    bluetoothService?.tpmsWidget?.removeFloatingView()
                    result.success(null)
                }

                (call.method == MethodNames.updateReports.methodName) -> {
                    // Entries equal to "" are skipped. Every other entry must be a JSON string
                    // with "id" and "icon", which become the ReportItem code and image data.
                    val arr = call.arguments as List<*>
                    val reports = ArrayList<ReportItem>()
                    arr.forEach {
                        if (it == "") return@forEach

                        val obj = JSONObject(it as String)
                        reports.add(
                            ReportItem(
                                code = obj.getString(("id")),
                                imageData = obj.getString("icon")
                            )
                        )
                    }
                    bluetoothService?.vmlMainWidget?.setReports(reports)
                    result.success(null)
                }

                (call.method == MethodNames.updateTpmsInfo.methodName) -> {
                    val arr = call.arguments as List<*>

                    val tires = arrayListOf<TireInfo>()
                    // One TireInfo per list entry, keeping positions. An "" entry becomes a
                    // placeholder with -1.0 pressure and temperature, marked active with no
                    // errors, so later tires keep their index.
                    arr.forEach {
                        tires.add(
                            if (it == "") {
                                TireInfo(
                                    pressure = -1.0,
                                    temperature = -1.0,
                                    active = true,
                                    errorPressure = false,
                                    errorTemperature = false,
                                )
                            } else {
                                // pressure and temperature must parse as JSON decimals (for
                                // example 32.0) to pass the Double cast. active is the inverse of
                                // "isBatteryLow", and "errorTirePressure" feeds errorPressure.
                                val jsonObj = JSONObject(it as String)
                                TireInfo(
                                    pressure = jsonObj["pressure"] as Double,
                                    temperature = jsonObj["temperature"] as Double,
                                    active = !(jsonObj["isBatteryLow"] as Boolean),
                                    errorTemperature = jsonObj["errorTemperature"] as Boolean,
                                    errorPressure = jsonObj["errorTirePressure"] as Boolean
                                )
                            }
                        )
                    }
                    bluetoothService?.tpmsWidget?.updateTireSensors(tires)
                    bluetoothService?.vmTPMSWidgetProviderManager?.setTireInfos(tires)
                    result.success(null)
                }

                (call.method == MethodNames.showTpmsTemperature.methodName) -> {
                    val showTemperature = call.arguments as Boolean
                    bluetoothService?.tpmsWidget?.setPanelActive(showTemperature)
                    bluetoothService?.vmTPMSWidgetProviderManager.let {}
                    result.success(null)
                }

                (call.method == MethodNames.showTpmsBattery.methodName) -> {
                    val showBattery = call.arguments as Boolean
                    bluetoothService?.tpmsWidget?.setPanelVisible(showBattery)
                    bluetoothService?.vmTPMSWidgetProviderManager.let {}
                    result.success(null)
                }

                (call.method == MethodNames.changeTpmsScaling.methodName) -> {
                    // Stores the value in DisplayScale.verticalScale, then calls startUpdates on
                    // the TPMS widget.
                    val float = call.arguments<Double>() ?: return result.error("fail", "exception", null)
                    DisplayScale.verticalScale = float
                    bluetoothService?.tpmsWidget?.startUpdates()
                    result.success(null)
                }

                (call.method == MethodNames.changeTpmsFloatingMode.methodName) -> {
                    // Passes the integer id straight to selectWidget. The range is not checked
                    // here.
                    val id = call.arguments<Int>() ?: return result.error("fail", "exception", null)
                    bluetoothService?.tpmsWidget?.selectWidget(id)
                    result.success(null)
                }


                // Get isMusicActive
                (call.method == MethodNames.isMusicPlaying.methodName) -> {
                    // Replies whether audio is currently active according to AudioManager, or null
                    // if the service lookup throws.
                    try {
                        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        return result.success(am.isMusicActive)
                    } catch (ex: Exception) {
                        result.success(null)
                    }
                }

                // Local Notification
                call.method == MethodNames.pushLocalNotification.methodName -> {
                    // Parse and type errors are caught here and answered as "fail" with the
                    // exception text, not as NATIVE_ERROR.
                    try {
                        val str = call.arguments<String>() ?: return result.error("fail", "exception", null)
                        val obj = JSONObject(str)

                        // opt returns null for absent keys, so each field may be null. A value of
                        // the wrong type throws on the cast and is caught below.
                        val title = obj.opt("title") as String?
                        val content = obj.opt("content") as String?
                        val notifyId= obj.opt("notifyID") as Int?
                        val openWhenPress = obj.opt("openWhenPress") as Boolean?

                        bluetoothService?.showLocalNotification(title, content, notifyId, openWhenPress)
                        result.success(null)
                    } catch (ex: Exception) {
                        result.error("fail", "exception", ex.toString())
                    }
                }

                call.method == MethodNames.cancelNotification.methodName -> {
                    // A missing id is rejected before the try. Errors while cancelling are
                    // reported with their text.
                    val notifyId = call.arguments<Int>() ?: return result.error("fail", "exception", null)
                    try {
                        bluetoothService?.cancelLocalNotification(notifyId)
                        result.success(null)
                    } catch (ex: Exception) {
                        result.error("fail", "exception", ex.toString())
                    }
                }

                (call.method == MethodNames.showToast.methodName) -> {
                    val args = call.arguments<String?>()
                    if (args != null) {
                        Toast.makeText(this, args, Toast.LENGTH_SHORT).show()
                    }
                    result.success(null)
                }

                (call.method == MethodNames.getAndroidPackageNameVersion.methodName) -> {
                    // The argument is the package to query, which may be any installed package and
                    // not only this app. Not-installed packages throw NameNotFoundException and
                    // are reported as "fail".
                    val packageName = call.arguments<String?>()
                    if (packageName == null) {
                        result.error("fail", "exception", null)
                    } else {
                        try {
                            val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
                            // Replies with versionName, which may be null if the package declares
                            // none.
                            val version = pInfo.versionName
                            result.success(version)
                        } catch (e: Exception) {
                            result.error("fail", "exception", e.toString())
                        }
                    }
                }

                // ── PiP auto-enter khi lên app nền ──
                call.method == MethodNames.setNavigationPipAutoEnter.methodName -> {
                    // A null argument is ignored but still answered with success, leaving the
                    // current PiP setting unchanged.
                    val enter = call.arguments<Boolean?>()
                    if (enter != null) setPipAutoEnter(enter)
                    result.success(null)
                }

                // ── Carrier: SIM name → operator name ──
                call.method == MethodNames.getCarrierName.methodName -> {
                    // Uses the SIM operator name first and falls back to the network operator
                    // name. If both are empty the reply is null, and any exception also gives
                    // null.
                    try {
                        val tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                        var name = tm.simOperatorName
                        if (name.isEmpty()) name = tm.networkOperatorName
                        result.success(name.ifEmpty { null })
                    } catch (_: Exception) {
                        result.success(null)
                    }
                }

                // ── Thermal state (Android 10+) ──
                call.method == MethodNames.getThermalState.methodName -> {
                    // Thermal status exists only on Android 10+. Older versions reply null, and
                    // newer ones reply a thermalStateName string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                            result.success(thermalStateName(pm.currentThermalStatus))
                        } catch (_: Exception) {
                            result.success(null)
                        }
                    } else {
                        result.success(null)
                    }
                }

                // ── Screen state (on/off) ──
                call.method == MethodNames.getScreenState.methodName -> {
                    try {
                        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                        // isInteractive is reported with the same "on"/"off" strings the screen
                        // broadcast receiver sends.
                        result.success(if (pm.isInteractive) "on" else "off")
                    } catch (_: Exception) {
                        result.success(null)
                    }
                }

                // ── Low-power (battery saver) mode ──
                call.method == MethodNames.getLowPowerMode.methodName -> {
                    try {
                        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                        result.success(pm.isPowerSaveMode)
                    } catch (_: Exception) {
                        result.success(null)
                    }
                }

                // ── CPU usage ──
                call.method == MethodNames.getCpuUsage.methodName -> {
                    try {
                        result.success(CpuUsage.sampleCpuUsage())
                    } catch (_: Exception) {
                        result.success(null)
                    }
                }

                // ── RAM + total storage (bytes) ──
                call.method == MethodNames.getHardwareInfo.methodName -> {
                    // RAM and storage are read in separate try blocks, so one failing leaves only
                    // its own value null in the reply map.
                    var totalRam: Long? = null
                    try {
                        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                        val mem = ActivityManager.MemoryInfo()
                        am.getMemoryInfo(mem)
                        totalRam = mem.totalMem
                    } catch (_: Exception) {}

                    var totalStorage: Long? = null
                    try {
                        // Total size of the data partition, in bytes.
                        val path = Environment.getDataDirectory().path
                        val stat = StatFs(path)
                        totalStorage = stat.totalBytes
                    } catch (_: Exception) {}

                    result.success(
                        mapOf(
                            "total_ram_bytes" to totalRam,
                            "total_storage_bytes" to totalStorage,
                        )
                    )
                }

                (call.method == MethodNames.getFreeDiskSpace.methodName) -> {
                    val path = call.arguments<String?>()
                    if (path == null) {
                        result.error("fail", "exception", null)
                    } else {
                        try {
                            val stat = StatFs(path)
                            // Free bytes available to the app at the given path, as block count
                            // times block size. For example, 1,000 blocks of 4,096 bytes give
                            // 4,096,000.
                            val freeBytes = stat.availableBlocksLong * stat.blockSizeLong
                            result.success(freeBytes)
                        } catch (e: Exception) {
                            result.error("fail", "exception", e.toString())
                        }
                    }
                }

                else -> {
                    // Method names matching no branch get notImplemented, which Dart sees as a
                    // MissingPluginException.
                    result.notImplemented()
                }
            }
        } catch (ex: Exception) {
            // Any exception from result.error itself is swallowed, so a failure after a reply was
            // already sent does not escape the handler.
            try {
                result.error("NATIVE_ERROR", ex.message, null)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Returns early only when a service is already bound and reports running. Otherwise it binds
     * (creating the service if needed) and starts it as a foreground service. The service's
     * markRunning is called again in onServiceConnected.
     */
    fun startBluetoothService() {
        // When bluetoothService is still null (not yet bound), the let block is skipped and
        // binding goes ahead.
        bluetoothService?.let {
            if (it.isRunning()) return
            it.markRunning()
        }
        serviceIntent = Intent(this, VMBluetoothService::class.java)
        // bindService is always called first. The || keeps bindRequested true once any bind has
        // succeeded, even if a later bind returns false.
        bindRequested = bindService(serviceIntent!!, serviceConnection, Context.BIND_AUTO_CREATE) || bindRequested
        // Started in addition to being bound, so onDestroy both unbinds and calls stopService.
        startForegroundService(serviceIntent!!)
    }

    // ── Thermal state name map ──
    private fun thermalStateName(status: Int): String = when (status) {
        // Maps the PowerManager thermal constants to the lower-case names sent to Dart. Any value
        // not listed becomes "unknown".
        PowerManager.THERMAL_STATUS_NONE -> "none"
        PowerManager.THERMAL_STATUS_LIGHT -> "light"
        PowerManager.THERMAL_STATUS_MODERATE -> "moderate"
        PowerManager.THERMAL_STATUS_SEVERE -> "severe"
        PowerManager.THERMAL_STATUS_CRITICAL -> "critical"
        PowerManager.THERMAL_STATUS_EMERGENCY -> "emergency"
        PowerManager.THERMAL_STATUS_SHUTDOWN -> "shutdown"
        else -> "unknown"
    }

    /**
     * Only the pending flag is cleared here. The running flag set in onResume stays true until
     * onDestroy.
     */
    override fun onStop() {
        super.onStop()
        RunningStatusProvider.setPendingStatus(false)
    }

    /**
     * Background → app nền (user nhấn Home hoặc ra màn khác).
     *
     * - Android 12+ (S): PiP auto-enter qua `setAutoEnterEnabled` + params, không gọi
     *   `enterPictureInPictureMode` thủ công ở đây.
     * - Android < 12: gọi `enterPictureInPictureMode` nếu `pipAutoEnter` bật.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // On Android 12+ the system auto-enters PiP from the params set in setPipAutoEnter, so
        // this manual path runs only on older versions and only when Dart has turned auto-enter
        // on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && pipAutoEnter) {
            try {
                // The auto-enter value does not matter here, since setAutoEnterEnabled is only
                // applied on Android 12+.
                enterPictureInPictureMode(buildPipParams(autoEnter = false))
            } catch (_: IllegalStateException) {
                // Activity chưa hỗ trợ PiP (không set android:supportsPictureInPicture) — bỏ qua.
            }
        }
    }

    /**
     * Đổi chế độ PiP: báo Flutter trạng thái vào/ra PiP.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // PiP changes can arrive before the engine is configured, so the channel is checked before
        // use. Changes before that point are not reported.
        if (::methodChannel.isInitialized) {
            methodChannel.invokeMethod(
                MethodNames.onNavigationPipModeChanged.methodName,
                isInPictureInPictureMode,
            )
        }
    }

    /**
     * On Android 12+ both BLUETOOTH_CONNECT and BLUETOOTH_SCAN must be granted. Below 12 only the
     * legacy BLUETOOTH permission is checked, and an exception during that check counts as
     * granted.
     */
    fun hasBluetoothPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val connect = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
            val scan = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
            return connect && scan
        }
        // BLUETOOTH is an install-time permission on these versions, so this check reflects the
        // manifest rather than any user prompt.
        return try {
            ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.BLUETOOTH
            ) == PackageManager.PERMISSION_GRANTED
        } catch (ex: Exception) {
            true
        }
    }

    /**
     * Needs three things: a link not yet sent, a stored link, and an initialized channel. It is
     * called from both onCreate and configureFlutterEngine, so whichever runs last, once all three
     * hold, sends the link exactly once.
     */
    fun handleInitialDeeplink() {
        if (!deeplinkHandled && pendingDeeplink != null && ::methodChannel.isInitialized) {
            deeplinkHandled = true
            methodChannel.invokeMethod(
                MethodNames.receiveDeeplinkWhenInitial.methodName,
                pendingDeeplink
            )
        }
    }

    /**
     * Emits the same {"x","y","floatingCode"} JSON that setPositionFloatingWidget accepts, so Dart
     * can store a position and restore it later.
     */
    fun sendFloatingPosition(x: Int, y: Int, floatingCode: String) {
        methodChannel.invokeMethod(
            MethodNames.onFloatingWindowLastPositionUpdate.methodName,
            JSONObject().also {
                it.put("x", x)
                it.put("y", y)
                it.put("floatingCode", floatingCode)
            }.toString()
        )
    }

    /**
     * Uses the focused view's window token to dismiss the soft keyboard.
     */
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        var view = activity.currentFocus
        // With nothing focused, a new unattached View is used so that a view is available to read
        // a token from.
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Reflects the current system setting for drawing over other apps, and is read fresh on every
     * call.
     */
    fun hasOverlayPermission(): Boolean {
        return Settings.canDrawOverlays(this)
    }
}

/*
 * Each constant's name is the exact string used as a method name on the two channels. That is why
 * the constants are written in camelCase as they stand, and why renaming one changes the string
 * that the Dart side must match. The comments inside the enum split the names by the direction of
 * the call.
 */
package cpu

/**
 * The methods of the app's channels (vml_main_channel, vml_application_channel); each goes over
 * the wire under its own name.
 */
enum class MethodNames {
    // Dart -> native
    authStatusChange, showFloatingView, startVMBluetoothService, hideFloatingView, changeFloatingViewMode,
    changeFloatingViewSize, startFromTop, setPositionFloatingWidget, updateCurrentSpeed, updateSpeedLimit,
    dataStatusChange, updateHUDConnection, updateHudShowObdOverlay, overSpeedLimit, updateUpcommingAlerts,
    updateStickyAlerts, usingSystemGPSSpeed, updateGPSSignal, cacheImage, updateLaneInfo, updateManeuver,
    updateNavigatingMode, updateUltraProgress, updatePOIOnRoute, updateProgressThumb, checkStatusPermission,
    requestPermission, hideKeyboard, firstIntentDeeplinkData, finish, killProgress, showTpmsFloating,
    hideTpmsFloating, updateReports, updateTpmsInfo, showTpmsTemperature, showTpmsBattery, changeTpmsScaling,
    changeTpmsFloatingMode, isMusicPlaying, pushLocalNotification, cancelNotification, showToast,
    getAndroidPackageNameVersion, setNavigationPipAutoEnter, getCarrierName, getThermalState, getScreenState,
    getLowPowerMode, getCpuUsage, getHardwareInfo, getFreeDiskSpace,

    // native -> Dart
    touchToWidget, requestImageResync, sendReport, openTpmsScreen, receiveDeeplinkData, resultPermissionRequest,
    openMimi, receiveBroadcast, onThermalStatusChanged, onScreenStateChanged, onLowPowerModeChanged,
    onNavigationPipModeChanged, receiveDeeplinkWhenInitial, onFloatingWindowLastPositionUpdate;

    /**
     * Both properties return the enum name unchanged, so methodName and value give the same
     * string, and either can be used where the channel needs the method name.
     */
    val methodName: String get() = name
    val value: String get() = name
}

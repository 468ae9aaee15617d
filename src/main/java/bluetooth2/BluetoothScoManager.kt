/*
 * Starts and stops Bluetooth SCO audio as SCO-type devices come and go, and passes SCO audio state
 * broadcasts on to registered DataSinkCallback listeners. start registers this object as a
 * receiver for those broadcasts. It also installs a device callback that keeps connectedDevices in
 * step with the system, turning SCO on while any SCO device is present and off once none remains.
 * stop undoes both registrations and clears all shared sets, so it must come after start, and
 * listeners must be added again after a restart.
 */
package bluetooth2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import audio.AudioDevicePreprocessor

/**
 * 蓝牙 SCO 管理器：监听蓝牙设备接入/断开，自动启动/停止 SCO 音频流。
 */
internal class BluetoothScoManager(
    private val context: Context,
) : BroadcastReceiver() {

    private val scoFilter: IntentFilter = IntentFilter()

    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * A set, so adding the same listener twice still notifies it only once; the order of
     * notification is not defined.
     */
    private val listeners: MutableSet<DataSinkCallback> = HashSet()
    private val connectedDevices: MutableSet<AudioDeviceInfo> = HashSet()
    /**
     * Held so stop can unregister exactly the callback that start registered; it is null before
     * start and after stop.
     */
    private var currentCallback: android.media.AudioDeviceCallback? = null

    init {
        scoFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
    }

    fun stop() {
        if (audioManager.isBluetoothScoOn) {
            audioManager.stopBluetoothSco()
        }

        currentCallback?.let { audioManager.unregisterAudioDeviceCallback(it) }
        currentCallback = null
        connectedDevices.clear()
        listeners.clear()
        // unregisterReceiver throws IllegalArgumentException if start has not registered this
        // receiver.
        context.unregisterReceiver(this)
    }

    fun addListener(listener: DataSinkCallback) {
        listeners.add(listener)
    }

    fun hasListeners(): Boolean {
        return listeners.isNotEmpty()
    }

    fun start() {
        context.registerReceiver(this, scoFilter)
        currentCallback = object : android.media.AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
                val preprocessedDevices = AudioDevicePreprocessor.preprocess(addedDevices.toList())

                connectedDevices.addAll(preprocessedDevices)

                // Checks the whole set rather than only the new devices, so SCO is requested again
                // on any addition while an SCO device is present; the result of startSco is
                // ignored.
                if (connectedDevices.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }) {
                    startSco()
                }
            }

            override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
                val preprocessedDevices = AudioDevicePreprocessor.preprocess(removedDevices.toList())

                connectedDevices.removeAll(preprocessedDevices.toSet())

                if (connectedDevices.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }.not()) {
                    stopSco()
                }
            }
        }

        audioManager.registerAudioDeviceCallback(currentCallback, null)
    }

    fun removeListener(listener: DataSinkCallback) {
        listeners.remove(listener)
    }

    @Suppress("ReturnCount")
    fun startSco(): Boolean {
        // Returns false without touching SCO when the platform cannot use it outside a call, and
        // true otherwise, even if SCO was already on.
        if (audioManager.isBluetoothScoAvailableOffCall.not()) {
            return false
        }

        if (audioManager.isBluetoothScoOn.not()) {
            audioManager.startBluetoothSco()
        }

        return true
    }

    fun stopSco() {
        if (audioManager.isBluetoothScoOn) {
            audioManager.stopBluetoothSco()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra yields -1, which matches neither branch, so that case and any other
        // state are ignored.
        val audioState: Int = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)

        when (audioState) {
            AudioManager.SCO_AUDIO_STATE_CONNECTED -> {
                listeners.forEach { it.onScoConnected() }
            }

            AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> {
                listeners.forEach { it.onScoDisconnected() }
            }
        }
    }
}

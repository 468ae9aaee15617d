/*
 * Runs a bound service that scans Bluetooth LE advertisements, decodes matching beacon frames into
 * tire readings, and pushes results to registered clients. The scan callback parses each
 * advertisement and posts any reading to messageHandler. On that handler's thread, handleReading
 * matches the reading to a configured sensor, computes range, temperature and leak flags, and
 * sends a JSON status to every callback; the raw reading is then forwarded too when notifyEnabled
 * allows it. Clients drive the service through BinderStub: setCarWheelInfo loads sensor configs,
 * startWork and stopWork toggle scanning, and controlLeScanNotify gates the reading and scan-state
 * broadcasts. Scanning runs in 10-second windows, because scanTimeoutTask stops the scan and
 * immediately starts it again while the adapter stays enabled.
 */
package com.fensanex.tpms.tpmssdk;

import json.JsonUtil;
import hex.HexUtil;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import model.BeaconFrame;
import model.SensorConfig;
import model.TireReading;
import model.TireSensor;
import model.TireStatus;

public class SmartTPMSDataService
        extends Service {
    /**
     * Results arriving after scanning was turned off are dropped. scanCount counts every other
     * result, including ones without a record, so setScanning can tell whether the current window
     * saw anything.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            if (!scanning)
                return;
            scanCount++;
            if (scanRecord == null)
                return;

            int startByte = 2;
            boolean patternFound = false;

            // Searches for the frame header at offsets 2 through 5, stopping early when the record
            // is too short to hold four bytes at the candidate offset.
            while (startByte <= 5 && startByte + 3 < scanRecord.length) {
                if (((int) scanRecord[startByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                        ((int) scanRecord[startByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                    patternFound = true;
                    break;
                } else if (((int) scanRecord[startByte] & 0xff) == 0x2d &&
                        ((int) scanRecord[startByte + 1] & 0xff) == 0x24 &&
                        ((int) scanRecord[startByte + 2] & 0xff) == 0xbf &&
                        ((int) scanRecord[startByte + 3] & 0xff) == 0x16) {
                    BeaconFrame iBeacon = new BeaconFrame();
                    iBeacon.major = 0;
                    iBeacon.minor = 0;
                    iBeacon.uuid = "00000000-0000-0000-0000-000000000000";
                    iBeacon.txPower = -55;
                    // A record with either of these two headers ends handling here, so it never
                    // produces a reading.
                    return;
                } else if (((int) scanRecord[startByte] & 0xff) == 0xad &&
                        ((int) scanRecord[startByte + 1] & 0xff) == 0x77 &&
                        ((int) scanRecord[startByte + 2] & 0xff) == 0x00 &&
                        ((int) scanRecord[startByte + 3] & 0xff) == 0xc6) {
                    BeaconFrame iBeacon = new BeaconFrame();
                    iBeacon.major = 0;
                    iBeacon.minor = 0;
                    iBeacon.uuid = "00000000-0000-0000-0000-000000000000";
                    iBeacon.txPower = -55;
                    return;
                }
                startByte++;
            }

            BeaconFrame iBeacon = null;
            // Needs 25 bytes from startByte: the 16-byte UUID at +4 to +19, major at +20 and +21,
            // minor at +22 and +23, and TX power at +24.
            if (patternFound && startByte + 24 < scanRecord.length) {
                //Convert to hex String
                iBeacon = new BeaconFrame();
                // Big-endian 16-bit value; bytes 0x12 and 0x34 give 0x12 * 0x100 + 0x34 = 0x1234,
                // which is 4660.
                iBeacon.major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);
                iBeacon.minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);
                iBeacon.txPower = scanRecord[startByte + 24]; //this one is signed
                iBeacon.rssi = rssi;

                byte[] uuidBytes = new byte[16];
                System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
                StringBuilder hexString = new StringBuilder("");
                // Each byte becomes two lowercase hex digits, with a leading zero for values below
                // 0x10, so the string always has 32 characters.
                for (int i = 0; i < uuidBytes.length; i++) {
                    String hex = Integer.toHexString(uuidBytes[i] & 0xff);
                    if (hex.length() < 2) {
                        hexString.append(0);
                    }
                    hexString.append(hex);
                }
                String uuid = hexString.toString();
                // Splits the 32 hex digits into 8-4-4-4-12 groups, the usual UUID text form.
                iBeacon.uuid = uuid.substring(0, 8) + "-" +
                        uuid.substring(8, 12) + "-" + uuid.substring(12, 16) + "-"
                        + uuid.substring(16, 20) + "-" + uuid.substring(20, 32);

                if (null != device) {
                    iBeacon.address = device.getAddress();
                    iBeacon.name = device.getName();
                }
            }

            TireReading reading = null;

            if (iBeacon != null) {
                String uuidStr = "858c8986-eb10-41b2-b39e-81bf7734b6eb";

                String uuid = iBeacon.uuid;
                // Only frames carrying this exact UUID, compared ignoring case, yield a reading;
                // every other frame is ignored.
                if (uuidStr.equalsIgnoreCase(uuid.trim())) {
                    reading = new TireReading();

                    // %08x pads the 16-bit value to eight digits and the last four are kept; major
                    // 4660 gives "00001234" and then "1234".
                    String vendor = String.format("%08x", iBeacon.major).substring(4, 8);
                    String minor = String.format("%08x", iBeacon.minor).substring(4, 8);
                    // Swaps the two bytes of the minor text, so "1234" becomes "3412".
                    minor = minor.substring(2, 4) + minor.substring(0, 2);

                    HexUtil.reverseHex(vendor);
                    String data = HexUtil.reverseHex(minor);
                    String id = data.substring(0, 1);
                    data.substring(1, 2);
                    // The parsed hex value is scaled by 2.5, so a raw 100 gives 250.0, stored
                    // below as the string "250.0".
                    double pressure = Integer.parseInt(HexUtil.reverseByteOrder(data.substring(8, 12)) + HexUtil.reverseByteOrder(data.substring(12, 16)), 16) * 2.5;
                    String tempHigh = HexUtil.reverseByteOrder(data.substring(1, 4));
                    String tempLow = HexUtil.reverseByteOrder(data.substring(4, 8));
                    // Temperature is the parsed value minus 40, so a raw 100 gives 60.
                    int i = Integer.parseInt(tempHigh + tempLow, 16) - 40;
                    // The reading is marked invalid when the temperature digits contain 7F
                    // anywhere, ignoring case; handleReading then skips the over-temperature
                    // check.
                    if ((tempHigh + tempLow).toUpperCase().contains("7F")) {
                        reading.setValid(false);
                    } else {
                        reading.setValid(true);
                    }
                    reading.setPressure("" + pressure);
                    reading.setTemperature("" + i);
                    // The sensor ID joins the first character of data with the four-digit major
                    // text; handleReading matches it against each sensor config code.
                    reading.setSensorId(id + vendor);

                    reading.setUuid(iBeacon.uuid);
                    reading.setAddress(iBeacon.address);
                    reading.setTxPower(iBeacon.txPower);
                    reading.setRssi(iBeacon.rssi);
                }
            }

            if (reading != null) {
                // Handing the reading to messageHandler moves sensor lookup and client callbacks
                // out of the scan callback and onto the handler's thread.
                sendMessage(SmartTPMSDataService.this, MESSAGE_RECEIVE_READING, reading);
            }
        }
    };

    public static final int MESSAGE_RECEIVE_READING = 9;

    /**
     * Uses the no-argument Handler constructor, so messages run on the Looper of the thread that
     * constructs the service.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RECEIVE_READING:
                    TireReading reading = (TireReading) msg.obj;
                    handleReading(SmartTPMSDataService.this, reading);
                    // The raw reading goes out after the status and only reaches clients while
                    // notifyEnabled is true.
                    broadcastReading(reading);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A reading whose sensor ID matches no configured code, ignoring case, is dropped without a
     * status; when several match, the first sensor in the list wins.
     */
    public static void handleReading(SmartTPMSDataService service, TireReading reading) {
        TireSensor sensor = null;
        // Locks the same list object that setCarWheelInfo rebuilds under, so the search never sees
        // a half-rebuilt list.
        synchronized (service.sensors) {
            for (TireSensor item : service.sensors) {
                if (item.getConfig().getCode().equalsIgnoreCase(reading.getSensorId())) {
                    sensor = item;
                    break;
                }
            }
        }
        if (sensor != null) {
            String pString = reading.getPressure();
            String tString = reading.getTemperature();
            boolean valid = reading.isValid();

            float p = Float.parseFloat(pString);
            float t = Float.parseFloat(tString);
            float _p = sensor.getLastPressure();
            // The new pressure is stored before the comparison, so the next reading is compared
            // against this one.
            sensor.setLastPressure(p);
            float maxTemp = sensor.getConfig().getTempMax();
            boolean dropped = false;
            // -1 marks a sensor with no reading since its config was loaded, so the first reading
            // can never raise a leak alarm.
            if (_p != -1.f) {
                float diff = _p - p;
                // A fall of at least 30 since the previous reading sets the alarm; for example,
                // 250 followed by 215 is a difference of 35.
                if (diff >= 30f) {
                    sensor.setLeakAlarm((true));
                    dropped = true;
                }
            }
            TireStatus status = new TireStatus();

            status.setPressure(reading.getPressure());
            status.setTemperature(reading.getTemperature());
            status.setAddress(reading.getAddress());
            status.setRssi(reading.getRssi());
            status.setUuid(reading.getUuid());
            status.setTxPower(reading.getTxPower());
            status.setSensorId(reading.getSensorId());

            boolean outOfRange = false;
            float maxPressure = sensor.getConfig().getPressureMax();
            float minPressure = sensor.getConfig().getPressureMin();
            if (p < minPressure || p > maxPressure) {
                outOfRange = true;
            }
            boolean overTemp = false;
            // Invalid readings never report over-temperature, whatever their value.
            if (valid) {
                overTemp = t > maxTemp;
            }

            status.setValid(reading.isValid());
            status.setOutOfRange(outOfRange);
            status.setOverTemp(overTemp);
            status.setSensorName(sensor.getName());
            status.setMaxTemp(maxTemp);
            status.setMaxPressure(maxPressure);
            status.setMinPressure(minPressure);

            // Once set, the leak alarm stays set through later readings until one arrives that is
            // both in range and not a fall of 30 or more.
            if (!outOfRange && !dropped) {
                sensor.setLeakAlarm(false);
            }
            status.setLeakAlarm(sensor.isLeakAlarm());

            // Status broadcasts go to every registered callback whether or not notifyEnabled is
            // set.
            String json = JsonUtil.toJson(status);

            // broadcast status
            synchronized (service.callbacks) {
                // beginBroadcast takes a snapshot of the registered callbacks and must be paired
                // with finishBroadcast; the lock keeps broadcasts from overlapping, which
                // RemoteCallbackList does not allow.
                final int len = service.callbacks.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    ISmartTPMSDataCallback item = service.callbacks.getBroadcastItem(i);
                    if (item != null) {
                        // Here it is invoking the callback methods.
                        try {
                            // A callback that throws, for example because its process died, is
                            // skipped so the remaining callbacks still receive the status.
                            item.onReceiveDeviceInfo(json);
                        } catch (RemoteException e) {
                            e.toString();
                        }
                    }
                }
                // Used after you done with the RemoteCallbackList.
                service.callbacks.finishBroadcast();
            }
        }
    }

    /**
     * Set to this in onCreate and used as the context for the permission check in setScanning.
     */
    private SmartTPMSDataService context;
    private IBinder binder;
    /**
     * current scan count
     */
    private int scanCount = 0;
    /**
     * current sensor list
     */
    private ArrayList<TireSensor> sensors;
    /**
     * bluetooth manager
     */
    private BluetoothManager bluetoothManager;
    /**
     * bluetooth adapter
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * is scanning now?
     */
    private boolean scanning;
    /**
     * scanning handler
     */
    private Handler handler = new Handler();
    /**
     * callbacks
     */
    private RemoteCallbackList<ISmartTPMSDataCallback> callbacks
            = new RemoteCallbackList<ISmartTPMSDataCallback>();
    /**
     * broadcast switch for readings and scan state
     */
    public boolean notifyEnabled = false;

    /**
     * bluetoothAdapter stays null when the system provides no Bluetooth manager. setScanning needs
     * a non-null adapter, which startScanIfEnabled and stopScanIfEnabled check first.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        context = this;
        sensors = new ArrayList<>();
        if (null == bluetoothManager) {
            bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (null != bluetoothManager && null == bluetoothAdapter) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // One binder is created per service instance and onBind returns it to every client.
        binder = new BinderStub();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * broadcast a scanned reading to the callbacks
     */
    public final void broadcastReading(TireReading reading) {
        // check new reading broadcast switch
        if (!notifyEnabled)
            return;

        // The reading is serialised once and the same JSON goes to each callback's onLeScanDevice.
        String json = JsonUtil.toJson(reading);

        // broadcast reading
        synchronized (callbacks) {
            final int len = callbacks.beginBroadcast();
            for (int i = 0; i < len; i++) {
                ISmartTPMSDataCallback item = callbacks.getBroadcastItem(i);
                if (item != null) {
                    // Here it is invoking the callback methods.
                    try {
                        item.onLeScanDevice(json);
                    } catch (RemoteException e) {
                        e.toString();
                    }
                }
            }
            // Used after you done with the RemoteCallbackList.
            callbacks.finishBroadcast();
        }
    }

    /**
     * broadcast the scan state to the callbacks
     */
    public final void broadcastScanState(boolean enabled) {
        // check scan state broadcast switch
        if (!notifyEnabled)
            return;

        // broadcast scan state
        synchronized (callbacks) {
            // Same pattern as the reading broadcast, sending the flag to each callback's
            // onLeScanEnable.
            final int len = callbacks.beginBroadcast();
            for (int i = 0; i < len; i++) {
                ISmartTPMSDataCallback item = callbacks.getBroadcastItem(i);
                if (item != null) {
                    // Here it is invoking the callback methods.
                    try {
                        item.onLeScanEnable(enabled);
                    } catch (RemoteException e) {
                        e.toString();
                    }
                }
            }
            // Used after you done with the RemoteCallbackList.
            callbacks.finishBroadcast();
        }
    }

    /**
     * set device scanning
     */
    public final void setScanning(boolean enabled) {
        // With the adapter disabled the call does nothing, so neither the scanning flag nor the
        // clients are updated.
        if (!bluetoothAdapter.isEnabled()) {
            return;
        }
        // check permissions granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API level S and above, scanning needs the BLUETOOTH_SCAN runtime permission;
            // without it the request is ignored without notice.
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        if (true == enabled) {
            // A start request while already scanning keeps scanCount, restarts the scan only if
            // the current window has seen nothing, and moves the timeout a full 10 s ahead.
            if (scanning == enabled) {
                // no results since the scan started: restart it
                if (scanCount == 0) {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    bluetoothAdapter.startLeScan(leScanCallback);
                }
                // scanning timeout handler
                handler.removeCallbacks(scanTimeoutTask);
                handler.postDelayed(scanTimeoutTask, 10000L);

                broadcastScanState(true);
                return;
            }

            // Starting fresh resets the count, so the next repeat request can tell whether this
            // window saw any advertisement.
            scanCount = 0;
            bluetoothAdapter.startLeScan(leScanCallback);
            // scanning timeout handler
            handler.postDelayed(scanTimeoutTask, 10000L);
        } else {
            // Stopping when already stopped only repeats the false state to clients.
            if (scanning == enabled) {
                broadcastScanState(false);
                return;
            }

            handler.removeCallbacks(scanTimeoutTask);
            bluetoothAdapter.stopLeScan(leScanCallback);
        }

        // Reached only when the state actually changes, and clients are then told the new state.
        scanning = enabled;
        broadcastScanState(enabled);
    }

    /**
     * scanning timeout handler
     */
    public Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Stopping and then starting ends this window and opens a new one with scanCount
            // reset, as long as the adapter is still enabled.
            setScanning(false);
            // restart scanning while bluetooth is enabled
            startScanIfEnabled();
        }
    };

    /**
     * Guards setScanning against a missing or disabled adapter; startWork and the timeout both
     * start scanning through here.
     */
    public final void startScanIfEnabled() {
        if (null != bluetoothAdapter && bluetoothAdapter.isEnabled()) {
            setScanning(true);
        }
    }

    public final void stopScanIfEnabled() {
        if (null != bluetoothAdapter && bluetoothAdapter.isEnabled()) {
            setScanning(false);
        }
    }

    /**
     * Handles calls from bound clients. The sensor list and the callback list are locked the same
     * way as on the handler side.
     */
    public final class BinderStub
            extends ISmartTPMSData.Stub {

        /**
         * set sensor config
         */
        @Override
        public final void setCarWheelInfo(String content) {
            // Replaces every configured sensor and discards the old ones with their history; each
            // new sensor starts with no last pressure (-1) and the leak alarm off.
            List<SensorConfig> configs = JsonUtil.parseSensorConfigs(content);
            synchronized (getSensors(SmartTPMSDataService.this)) {
                getSensors(SmartTPMSDataService.this).clear();
                for (SensorConfig item : configs) {
                    TireSensor sensor = new TireSensor();
                    sensor.setConfig(item);
                    sensor.setLastPressure(-1.f);
                    sensor.setLeakAlarm((false));
                    getSensors(SmartTPMSDataService.this).add(sensor);
                }
            }
        }

        @Override
        public final int startWork() {
            // Always returns 0; scanning only starts if the adapter exists and is enabled.
            startScanIfEnabled();
            return 0;
        }

        @Override
        public final int stopWork() {
            stopScanIfEnabled();
            return 0;
        }

        /**
         * get sensor config
         */
        @Override
        public final String getCarWheelInfo() {
            // Returns the configs in list order as JSON, copied under the lock so a concurrent
            // setCarWheelInfo cannot change the list during iteration.
            ArrayList<SensorConfig> configs = new ArrayList<>();
            synchronized (getSensors(SmartTPMSDataService.this)) {
                for (TireSensor item : (ArrayList<TireSensor>) getSensors(SmartTPMSDataService.this)) {
                    configs.add(item.getConfig());
                }
            }
            return JsonUtil.toJson(configs);
        }

        @Override
        public final void registerCallback(String pkgName, ISmartTPMSDataCallback callback) {
            // Null callbacks are ignored, and the package name argument plays no part in
            // registration.
            if (null != callback) {
                synchronized (getCallbacks(SmartTPMSDataService.this)) {
                    getCallbacks(SmartTPMSDataService.this).register(callback);
                }
            }
        }

        @Override
        public final void unregisterCallback(String pkgName, ISmartTPMSDataCallback callback) {
            if (null != callback) {
                synchronized (getCallbacks(SmartTPMSDataService.this)) {
                    getCallbacks(SmartTPMSDataService.this).unregister(callback);
                }
            }
        }

        @Override
        public final void controlLeScanNotify(boolean enable) {
            // Affects only the raw reading and scan-state broadcasts; status updates from
            // handleReading are sent either way.
            notifyEnabled = enable;
        }
    }

    @Override
    public final void onDestroy() {
        // The pending timeout is cancelled first so it cannot start scanning again after the
        // service is gone.
        handler.removeCallbacks(scanTimeoutTask);
        if (scanning) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            scanning = false;
        }
        // Readings still queued for the handler are dropped, then kill unregisters every callback
        // so later broadcasts reach no one.
        messageHandler.removeCallbacksAndMessages(null);
        callbacks.kill();
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public static ArrayList getSensors(SmartTPMSDataService context) {
        return context.sensors;
    }

    /**
     * A null object leaves the message's obj null.
     */
    public static void sendMessage(SmartTPMSDataService context, int what, Object object) {
        if (context.messageHandler != null) {
            Message message = Message.obtain();
            message.what = what;
            if (object != null) {
                message.obj = object;
            }
            context.messageHandler.sendMessage(message);
        }
    }

    public static RemoteCallbackList getCallbacks(SmartTPMSDataService context) {
        return context.callbacks;
    }

    public static boolean isScanning(SmartTPMSDataService context) {
        return context.scanning;
    }

    /**
     * Returns the count before incrementing; with scanCount 0 it returns 0 and leaves the field at
     * 1.
     */
    public static int nextScanCount(SmartTPMSDataService context) {
        int count = context.scanCount;
        context.scanCount = count + 1;
        return count;
    }
}

// Part of the host console: the air between BLE advertisers and the app. Devices put in range
// advertise once a second (main looper time) to every legacy LE scan the app runs, through
// Robolectric's Bluetooth adapter shadow, as the Bluetooth stack would deliver them.
package vn.dorletro.live.host;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import devices.tpms.TyreSensor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

public final class BleAir {
    private static final Map<String, Handler> BEACONS = new HashMap<>();

    private BleAir() {}

    /** Puts a tyre sensor in range, or changes the one at its address; returns the scans reached now. */
    public static int place(TyreSensor sensor) {
        remove(sensor.address);
        Handler main = new Handler(Looper.getMainLooper());
        Runnable[] beacon = new Runnable[1];
        beacon[0] = () -> {
            advertise(sensor.address, sensor.frame(), -60);
            main.postDelayed(beacon[0], 1000);
        };
        BEACONS.put(sensor.address, main);
        int reached = advertise(sensor.address, sensor.frame(), -60);
        main.postDelayed(beacon[0], 1000);
        return reached;
    }

    public static boolean remove(String address) {
        Handler beacon = BEACONS.remove(address);
        if (beacon != null) beacon.removeCallbacksAndMessages(null);
        return beacon != null;
    }

    /** Hands one advertising record to every LE scan running now; returns how many got it. */
    public static int advertise(String address, byte[] record, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadow = Shadow.extract(adapter);
        int count = 0;
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadow.getLeScanCallbacks())) {
            callback.onLeScan(adapter.getRemoteDevice(address), rssi, record);
            count++;
        }
        return count;
    }
}

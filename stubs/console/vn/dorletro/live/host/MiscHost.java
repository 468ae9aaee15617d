// Part of the host console: host actions for the TPMS plugin and the small plugins (issues 12,
// 13): the user's answers to permissions, Bluetooth, tyre sensors in range, the host's disks, the
// VAD model file and microphone frames, a component binding the location engine service.
package vn.dorletro.live.host;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import app.notification.LocationOptions;
import java.util.Map;
import org.robolectric.shadows.ShadowLooper;
import vn.dorletro.lib_location_engine.LocationEngineService;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import devices.tpms.TyreSensor;
import java.io.File;
import java.util.Arrays;
import models.vad.SileroVadModel;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.AndroidAutoActivity;

final class MiscHost {
    private static ShadowActivity.PermissionsRequest answered;

    private MiscHost() {}

    private static String permission(String name) {
        return name.contains(".") ? name : "android.permission." + name;
    }

    /** The host's disks as StatFs reports them: the real numbers of the file systems under the app's data and of "/". */
    static void mountDisks() {
        for (File dir : new File[] {new File("/"), Environment.getDataDirectory()}) {
            File disk = dir.getAbsoluteFile();
            while (!disk.exists()) disk = disk.getParentFile();
            long block = ShadowStatFs.BLOCK_SIZE;
            ShadowStatFs.registerStats(dir, (int) (disk.getTotalSpace() / block), (int) (disk.getFreeSpace() / block), (int) (disk.getUsableSpace() / block));
        }
    }

    /** `grant NAME...`: the user grants permissions in the system settings. */
    static String grant(String names) {
        String[] list = names.trim().split("\\s+");
        for (int i = 0; i < list.length; i++) list[i] = permission(list[i]);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(list);
        return "granted " + String.join(" ", list);
    }

    /** `dialog allow|deny`: the user answers the Activity's last permission dialog. */
    static String dialog(String answer) {
        Activity activity = AndroidAutoActivity.Companion.getInstance();
        if (activity == null) return "no Activity";
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return "no permission dialog";
        answered = request;
        boolean allow = answer.trim().equals("allow");
        if (allow) Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // the system's answer, as Activity receives it (it also ends the pending request)
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        return (allow ? "allowed " : "denied ") + String.join(" ", request.requestedPermissions);
    }

    /** `vadmodel PATH`: puts the VAD model file where Dart would have unpacked its asset. */
    static String vadModel(String path) throws java.io.IOException {
        return "wrote " + SileroVadModel.write(new File(path.trim()));
    }

    /** `vadframe N LEVEL`: Dart sends a microphone frame of N samples, all at LEVEL, to mimi_vad "4". */
    static String vadFrame(HostConsole console, String args) {
        String[] a = args.trim().split("\\s+");
        float[] frame = new float[Integer.parseInt(a[0])];
        Arrays.fill(frame, Float.parseFloat(a[1]));
        return HostConsole.await(console.dart().invokeMethod("mimi_vad", "4", java.util.Collections.singletonMap("data", frame))).toString();
    }

    private static Application locationApp;
    private static ServiceConnection locationConnection;
    private static LocationEngineService locationService;

    /**
     * `location start OPTIONS-JSON` binds the location engine service as another component would
     * and starts tracking in the foreground; `location stop` leaves the foreground and unbinds.
     */
    @SuppressWarnings("unchecked")
    static String location(String args) {
        String[] a = args.trim().split("\\s+", 2);
        Application app = RuntimeEnvironment.getApplication();
        if (a[0].equals("stop")) {
            if (locationApp != app || locationService == null) return "not bound";
            LocationEngineService service = locationService;
            service.stopForegroundMode();
            app.unbindService(locationConnection);
            locationApp = null;
            locationService = null;
            return describe(service);
        }
        if (locationApp != app) {
            locationApp = app;
            locationConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    locationService = ((LocationEngineService.LocalBinder) binder).getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    locationService = null;
                }
            };
            app.bindService(new Intent(app, LocationEngineService.class), locationConnection, Context.BIND_AUTO_CREATE);
            ShadowLooper.idleMainLooper();
        }
        locationService.startTracking(new LocationOptions((Map<String, Object>) HostConsole.json(a[1])));
        return describe(locationService);
    }

    private static String describe(LocationEngineService service) {
        Notification shown = Shadows.shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(95270);
        String text = shown == null ? "none" : shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + shown.extras.getCharSequence(Notification.EXTRA_TEXT);
        return "foreground " + service.getForegroundActive() + ", notification " + text
                + ", wake lock " + (service.getCpuWakeLock() != null && service.getCpuWakeLock().isHeld())
                + ", wifi lock " + (service.getWifiLock() != null && service.getWifiLock().isHeld());
    }

    /** `bluetooth on|off`: the user switches Bluetooth. */
    static String bluetooth(String state) {
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(state.equals("on"));
        return "bluetooth " + (BluetoothAdapter.getDefaultAdapter().isEnabled() ? "on" : "off");
    }

    /** `tpms ADDRESS CODE KPA CELSIUS|-` puts a tyre sensor in range; `tpms ADDRESS off` takes it away. */
    static String tpms(String args) {
        String[] a = args.trim().split("\\s+");
        if (a.length == 2 && a[1].equals("off")) return BleAir.remove(a[0]) ? "sensor " + a[0] + " out of range" : "no sensor " + a[0];
        TyreSensor sensor = new TyreSensor(a[0], a[1], Double.parseDouble(a[2]), a[3].equals("-") ? null : Integer.valueOf(a[3]));
        int heard = BleAir.place(sensor);
        ShadowLooper.idleMainLooper(); // the app handles what it heard
        return "sensor " + a[0] + " in range, heard by " + heard + " scan(s)";
    }
}

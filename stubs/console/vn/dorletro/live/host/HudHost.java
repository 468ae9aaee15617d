// The host console's HUD actions: puts the HUD stand-in (devices.hud.HudStandIn) in range and
// links it to the app through Robolectric's Bluetooth shadows: the shared RFCOMM socket of the
// device shadow (its piped streams), or a GATT connection whose services the HUD serves and whose
// writes reach it. Console lines:
//   hud <address> [djbt|h50|h1] [protocol]   put a HUD in range (djbt speaks PROTOCOL, default 2.2.2S)
//   hud                                      what the HUD received since the last look
//   hud key <32 hex>                         the packet key the HUD checks frames with (as configSdk)
//   hud send <hex>                           the HUD sends a frame with this data (pass-through: these bytes)
//   hud wait [ms]                            let the HUD and the Bluetooth threads run (real time, default 500)
//   hud leave                                the HUD goes out of range
package vn.dorletro.live.host;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import devices.hud.HudStandIn;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

public final class HudHost {
    private static final UUID SERIAL = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static HudHost current;

    public final HudStandIn hud;
    private final ExecutorService air = Executors.newSingleThreadExecutor();
    private volatile OutputStream toPhone;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;

    private HudHost(String address, String kind, String protocol) {
        hud = new HudStandIn(address, kind, protocol, this::transmit);
    }

    public static HudHost current() {
        return current;
    }

    public static String command(String args) {
        try {
            return run(args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String run(String args) throws Exception {
        String[] a = args.isEmpty() ? new String[0] : args.split("\\s+");
        if (a.length == 0) return current == null ? "no HUD in range" : "hud received " + current.hud.drain();
        switch (a[0]) {
            case "key":
                current.hud.key = HudStandIn.unhex(a[1]);
                return "hud key set";
            case "send":
                byte[] data = HudStandIn.unhex(a[1]);
                current.air.execute(() -> current.hud.send(data));
                return "hud sends " + a[1];
            case "wait": {
                // The HUD and the app's Bluetooth threads run in real time: wait, running the main looper meanwhile.
                long end = System.currentTimeMillis() + (a.length > 1 ? Long.parseLong(a[1]) : 500);
                while (System.currentTimeMillis() < end) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(5);
                }
                ShadowLooper.idleMainLooper();
                return "hud waited";
            }
            case "leave":
                current.leave();
                return "hud left";
            default:
                HudHost host = putInRange(a[0], a.length > 1 ? a[1] : "djbt", a.length > 2 ? a[2] : "2.2.2S");
                return "hud in range " + host.hud.address + " " + host.hud.kind + " " + host.hud.protocol;
        }
    }

    /** Bluetooth on, the connect permission granted, the HUD paired and named, listening. */
    public static HudHost putInRange(String address, String kind, String protocol) throws Exception {
        if (current != null) current.air.shutdownNow();
        HudHost host = new HudHost(address, kind, protocol);
        current = host;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        ShadowBluetoothDevice.reset();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName("HUD " + kind.toUpperCase());
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        shadowDevice.setGattConnectionInterceptor(host::onGattConnection);
        if (kind.equals("djbt")) host.listenSerial(device.createRfcommSocketToServiceRecord(SERIAL));
        return host;
    }

    public void leave() throws Exception {
        BluetoothGatt g = gatt;
        if (g != null) {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(g);
            new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyDisconnection(hud.address));
        } else if (toPhone != null) {
            toPhone.close();
        }
        air.shutdown();
    }

    /** The device shadow hands every RFCOMM client the same socket; the HUD holds its far end. */
    private void listenSerial(BluetoothSocket socket) {
        ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
        InputStream fromPhone = shadowSocket.getOutputStreamSink();
        toPhone = shadowSocket.getInputStreamFeeder();
        Thread reader = new Thread(() -> {
            byte[] chunk = new byte[256];
            try {
                // A pipe's reader is only woken by a flush (or a 1 s poll): look every few ms instead.
                while (true) {
                    if (fromPhone.available() == 0) {
                        Thread.sleep(5);
                        continue;
                    }
                    int n = fromPhone.read(chunk);
                    if (n == -1) break;
                    hud.receive(Arrays.copyOf(chunk, n));
                }
            } catch (Exception e) {
                // the phone closed the socket
            }
        }, "hud-serial");
        reader.setDaemon(true);
        reader.start();
    }

    private void onGattConnection(BluetoothGatt connection) {
        gatt = connection;
        ShadowBluetoothGatt shadowGatt = Shadow.extract(connection);
        boolean h50 = hud.kind.equals("h50");
        BluetoothGattService service = new BluetoothGattService(uuid(h50 ? "ffff" : "fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(uuid(h50 ? "1234" : "fff1"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid(h50 ? "9abc" : "fff2"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(write);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        // The app keeps the BluetoothGatt that connectGatt returns; the link comes up after that.
        new Handler(Looper.getMainLooper()).post(() -> {
            appCallback = shadowGatt.getGattCallback();
            shadowGatt.setGattCallback(new Link());
            shadowGatt.notifyConnection(hud.address);
        });
    }

    /** What the HUD sends: into the socket, or as notifications of at most 20 bytes (default MTU). */
    private void transmit(byte[] bytes) {
        try {
            if (gatt == null) {
                toPhone.write(bytes);
                toPhone.flush();
                return;
            }
            for (int i = 0; i < bytes.length; i += 20) {
                notifyCharacteristic.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
                appCallback.onCharacteristicChanged(gatt, notifyCharacteristic);
            }
        } catch (Exception e) {
            // out of range: nothing reaches the phone
        }
    }

    /** Sits between the GATT shadow and the app's callback, so what the app writes reaches the HUD. */
    private final class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The shadow calls back inside connect()/disconnect(); a real stack calls back later.
            new Handler(Looper.getMainLooper()).post(() -> appCallback.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            appCallback.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // The shadow answers inside writeDescriptor; a real stack answers later, on its own thread.
            new Handler(Looper.getMainLooper()).post(() -> appCallback.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            appCallback.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] bytes = characteristic.getValue().clone();
            air.execute(() -> hud.receive(bytes));
            appCallback.onCharacteristicWrite(g, characteristic, status);
        }
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }
}

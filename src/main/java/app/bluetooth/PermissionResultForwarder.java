/*
 * Passes each Android permission-request result, with the owner given at construction, to a static
 * handler on BluetoothManager2.
 */
package app.bluetooth;

import io.flutter.plugin.common.PluginRegistry;

public final class PermissionResultForwarder implements PluginRegistry.RequestPermissionsResultListener {
    public final BluetoothManager2 owner;

    public PermissionResultForwarder(BluetoothManager2 owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BluetoothManager2.handlePermissionResult(this.owner, requestCode, permissions, grantResults);
        // Returning false reports the result as not consumed here.
        return false;
    }
}

/*
 * Sends fused location results on to the app side. On each result it takes the latest fix and
 * sends its coordinates, bearing and speed as one CarLocationData, but only when both the fix and
 * the CarEventBridge instance exist. MainCarSession registers it with a 5 s interval.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto;

import android.location.Location;

import bridge.CarEventBridge;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import vn.dorletro.dorletro_live_navigation_plugin.domain.CarLocationData;
import vn.dorletro.dorletro_live_navigation_plugin.domain.LatLng;

/**
 * Forwards the car location updates to the {@link CarEventBridge}
 */
public final class CarLocationCallback extends LocationCallback {

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        Location location = locationResult.getLastLocation();
        if (location != null) {
            // If the bridge instance is absent, the update is dropped; nothing is queued for later
            // delivery.
            CarEventBridge controller = CarEventBridge.Companion.getInstance();
            if (controller != null) {
                controller.sendCarLocation(new CarLocationData(new LatLng(location.getLatitude(), location.getLongitude()), location.getBearing(), location.getSpeed()));
            }

        }
    }
}

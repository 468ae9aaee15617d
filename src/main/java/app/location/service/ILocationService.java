/*
 * Binder-facing interface, as it extends IInterface, to a location service: callers request and
 * remove location, activity and activity-transition updates, manage geofences, inject or mock
 * locations and flush pending locations. Outcomes arrive asynchronously through IStatusCallback,
 * listener callbacks or registration objects, while the current-location calls return an
 * ICancelToken. PendingIntent arguments appear in both the add and remove calls for geofences and
 * activity transitions. Deprecated methods sit beside newer forms that add a status callback.
 */
package app.location.service;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;

import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.internal.ICancelToken;
import com.google.android.gms.internal.location.e0_2;
import com.google.android.gms.internal.location.g0_2;
import com.google.android.gms.internal.location.m0_2;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import locationapi.GeofenceRemovalRequest;

public interface ILocationService extends IInterface {
    @Deprecated
    LocationAvailability getLocationAvailability(String name);

    @Deprecated
    Location getLastLocation();

    void requestLocationUpdates(e0_2 registration, IStatusCallback callback);

    @Deprecated
    ICancelToken getCurrentLocationWithListener(locationapi.LocationCancelRequest request, LocationListenerCallback listener);

    /**
     * The returned cancel token lets a caller abandon a one-shot location request that is still
     * pending.
     */
    ICancelToken getCurrentLocation(locationapi.LocationCancelRequest request, e0_2 registration);

    void flushLocations(m0_2 request);

    @Deprecated
    void setMockMode(boolean enabled);

    @Deprecated
    void setMockLocation(Location location);

    @Deprecated
    void setLocationSettings(g0_2 settings);

    @Deprecated
    void requestLocationUpdatesWithListener(locationapi.LocationRequestWrapper request, LocationListenerCallback listener);

    void injectLocation(Location location, IStatusCallback callback);

    void removeLocationUpdates(PendingIntent pendingIntent);

    void requestActivityUpdates(locationapi.ActivityUpdateRequest request, e0_2 registration);

    void removeActivityUpdates(PendingIntent pendingIntent, IStatusCallback callback);

    void registerDataSink(locationapi.LocationDataSink dataSink, DataSinkCallback callback);

    void addGeofences(locationapi.GeofenceRequest request, PendingIntent pendingIntent, IStatusCallback callback);

    void removeGeofences(GeofenceRemovalRequest request, PendingIntent pendingIntent, IStatusCallback callback);

    void requestLocationSettingsCheck(locationapi.LocationRequestWrapper request, e0_2 registration);

    void requestActivityTransitionUpdates(PendingIntent pendingIntent, locationapi.ActivityTransitionRequest request, IStatusCallback callback);

    void removeActivityTransitionUpdates(PendingIntent pendingIntent, IStatusCallback callback);

    void unregisterClient(ClientCallback callback);

    /**
     * Unlike the deprecated one-argument setMockMode, this overload reports its outcome through
     * the status callback.
     */
    void setMockMode(boolean enabled, IStatusCallback callback);

    /**
     * Takes the LocationRequest directly beside the registration, whereas requestLocationUpdates
     * takes only the registration.
     */
    void requestLocationUpdatesWithRequest(e0_2 registration, LocationRequest request, IStatusCallback callback);
}

/*
 * Acts as the client side of the service binding. Once connected, it turns the binder into the
 * service interface, registers its own callback stub and relays every event to the entries in
 * listeners. Incoming JSON strings are parsed into TireReading or TireStatus objects, and
 * scan-state changes are reported to listeners as connection changes. finalize unregisters the
 * callback and unbinds through application.
 */
package com.fensanex.tpms.tpmssdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

import json.JsonUtil;
import listener.TireListener;
import model.TireReading;
import model.TireStatus;

public final class TpmsClient {
    public static TpmsClient instance;
    public ArrayList<TireListener> listeners;
    public ISmartTPMSData service;
    public Application application;
    /**
     * listeners must be assigned before any connection or callback event arrives, because every
     * handler iterates it directly.
     */
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder oService) {
            // asInterface returns the local object directly when the service runs in this process,
            // and a proxy otherwise.
            service = ISmartTPMSData.Stub.asInterface(oService);
            try {
                ISmartTPMSData _service = service;
                if (_service != null) {
                    _service.registerCallback(TpmsClient.class.getName(), callback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Listeners are told about the connection even when callback registration failed.
            for (TireListener listener : listeners) {
                listener.onConnectionChanged(true, TpmsClient.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                ISmartTPMSData _service = service;
                if (_service != null) {
                    // The service is already gone at this point, so the unregister attempt may
                    // fail; its RemoteException is ignored and the reference is cleared either
                    // way.
                    _service.unregisterCallback(TpmsClient.class.getName(), callback);
                }
            } catch (RemoteException e) {
            }
            service = null;
            for (TireListener listener : listeners) {
                listener.onConnectionChanged(false, TpmsClient.this);
            }
        }
    };

    public ISmartTPMSDataCallback.Stub callback = new ISmartTPMSDataCallback.Stub() {
        @Override
        public void onLeScanDevice(String content) {
            for (TireListener listener : listeners) {
                // The JSON is parsed again for each listener, so every listener gets its own
                // TireReading, while onReceiveDeviceInfo shares one status object among all
                // listeners.
                listener.onReading((TireReading) JsonUtil.fromJson(content, TireReading.class));
            }
        }

        @Override
        public void onReceiveDeviceInfo(String content) {
            TireStatus status = (TireStatus) JsonUtil.fromJson(content, TireStatus.class);
            for (TireListener listener : listeners) {
                listener.onStatus(status);
            }

        }

        @Override
        public void onLeScanEnable(boolean enable) {
            for (TireListener listener : listeners) {
                // Scan state reuses onConnectionChanged, so from the call alone a listener cannot
                // tell it apart from a bind or unbind.
                listener.onConnectionChanged(enable, TpmsClient.this);
            }
        }
    };

    @Override
    public final void finalize() {
        // Any exception from unregistering or from unbinding, such as one for a connection that
        // was never bound, is caught.
        synchronized (connection) {
            ISmartTPMSData _service = service;
            if (_service != null) {
                try {
                    _service.unregisterCallback(TpmsClient.class.getName(), callback);
                } catch (Exception e) {
                    e.toString();
                }
                service = null;
            }
            try {
                application.unbindService(connection);
            } catch (Exception e) {
                e.toString();
            }
        }
    }
}

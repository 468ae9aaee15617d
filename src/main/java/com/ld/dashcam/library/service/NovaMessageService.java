/*
 * Reads text chunks from a TCP link to the device and posts each one unchanged on the RxBus under
 * RX_BUS_CODE_DSAHCAM_SERVICE. onStartCommand starts a new reader thread whenever none is alive.
 * The reader connects once and ends at end of stream, on a closed socket, on an I/O error or when
 * the stop flag is set; it does not reconnect. onDestroy sets the flag, closes the socket to
 * unblock a pending read and interrupts the thread. The service also observes the process
 * lifecycle and routes foreground and background changes to the notify methods.
 */
package com.ld.dashcam.library.service;

import com.ld.dashcam.library.constant.DeviceAddress;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ld.dashcam.library.rxbus.RxBus;
import com.ld.dashcam.library.rxbus.RxBusCode;

import java.io.IOException;
import java.net.Socket;

public class NovaMessageService extends Service implements LifecycleObserver {

    public static final String TAG = "NovaMessageService";
    private Socket mSocket;

    /**
     * Volatile because it is set on the main thread and polled by the reader thread.
     */
    private volatile boolean bStopService = false;

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        bStopService = true;
        try {
            if (mSocket != null && !mSocket.isClosed()) {
                mSocket.close();
            }
            if (mServerThread != null && mServerThread.isAlive()) {
                mServerThread.interrupt();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        bStopService = false;
        // A fresh Thread is built each time, so a start command that arrives after the reader has
        // ended opens a new connection.
        if (mServerThread == null || !mServerThread.isAlive()) {
            mServerThread = new Thread(new ServerRunnable(), "messageServerThread");
            mServerThread.start();
        }
        return START_STICKY;
    }

    private Thread mServerThread;

    private class ServerRunnable implements Runnable {

        @Override
        public void run() {
            try {
                mSocket = DeviceAddress.socket("192.168.1.254", 3333);
                byte[] buf = new byte[4096];
                while (!bStopService) {
                    // Checked before each blocking read, so a socket closed by onDestroy between
                    // passes ends the reader without attempting a read.
                    if (mSocket.isClosed() || !mSocket.isConnected()) {
                        handleSocketDisconnect();
                        return;
                    }
                    int len = mSocket.getInputStream().read(buf);
                    // read returns -1 at end of stream: nothing is sent and the reader ends.
                    if (len > 0) {
                        String recv = new String(buf, 0, len);
                        RxBus.get().send(RxBusCode.RX_BUS_CODE_DSAHCAM_SERVICE, recv);
                    } else if (len < 0) {
                        handleSocketDisconnect();
                        return;
                    }
                }
            } catch (IOException e) {
                // the socket is closed below
            } finally {
                // Runs on every exit path, including the early returns after
                // handleSocketDisconnect and an I/O error, so the socket is never left open.
                if (mSocket != null) {
                    try {
                        mSocket.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * socket回调时不一定是主线程
     */
    private void handleSocketDisconnect() {
        notifyWifiDisconnected();
    }

    private void notifyWifiConnected() {
    }

    private void notifyWifiDisconnected() {

    }

    /**
     * For ProcessLifecycleOwner, ON_STOP fires once the app's last visible activity stops, and
     * ON_START fires when the first one starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppToBackground() {
        notifyWifiDisconnected();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppToForeground() {
        notifyWifiConnected();
    }
}

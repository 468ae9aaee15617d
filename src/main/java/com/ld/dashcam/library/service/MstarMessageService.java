/*
 * Keeps a TCP link open to the device at a fixed address and port on one background thread. It
 * reduces each received chunk to a known status string where one matches, and posts it on the
 * RxBus under RX_BUS_CODE_MS_LELIAN. onStartCommand clears the stop flag and starts the reader.
 * onDestroy sets the flag and closes the stream and socket, which makes the blocked read fail so
 * the loop can end. After any I/O failure the thread closes the link, waits one second and
 * reconnects unless the service is stopping.
 */
package com.ld.dashcam.library.service;

import com.ld.dashcam.library.constant.DeviceAddress;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ld.dashcam.library.rxbus.RxBus;
import com.ld.dashcam.library.rxbus.RxBusCode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class MstarMessageService extends Service implements LifecycleObserver {

    private static final String TAG = "MstarMessageService";

    private static final int MSTAR_SERVER_PORT_DRIVING_RECORD = 7878;
    private Socket mSocket;
    private OutputStream outputStream;
    /**
     * Volatile because the main thread writes it in onStartCommand and onDestroy, while the reader
     * thread reads it on every pass.
     */
    private volatile boolean bStopService = false;

    private String serviceIp = "192.72.1.1";

    private Handler mHandler = new Handler();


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
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
            // Closing the socket here makes the reader's pending read throw, which sends it into
            // its catch block and then to the stop check.
            if (mSocket != null && !mSocket.isClosed()) {
                mSocket.close();
            }
            if (mServerThread.isAlive()) {
                mServerThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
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

        // A Thread object may be started only once, so this guard keeps repeated start commands
        // from throwing while the reader is running.
        if (!mServerThread.isAlive()) {
            mServerThread.start();
        }
        return START_STICKY;
    }

    /**
     * Created once per service instance as a field initializer; the socket and stream fields it
     * uses are shared with onDestroy.
     */
    Thread mServerThread = new Thread("MstarMessageServerThread") {
        @Override
        public void run() {
            super.run();

            while (true) {
                try {
                    // (re)connect when there is no usable socket
                    if (mSocket == null || mSocket.isClosed()) {
                        mSocket = DeviceAddress.socket(serviceIp, MSTAR_SERVER_PORT_DRIVING_RECORD);
                        outputStream = mSocket.getOutputStream();
                    }

                    // A device message longer than 4096 bytes, or one split by TCP, arrives as
                    // several chunks, and each chunk is matched on its own.
                    byte[] buf = new byte[4096];
                    while (!bStopService) {
                        // Blocks until data arrives. At end of stream it returns -1, nothing
                        // is sent and the link is reconnected.
                        int len = mSocket.getInputStream().read(buf);
                        if (len < 0) {
                            throw new IOException("end of stream");
                        }

                        if (len > 0) {
                            String recv = new String(buf, 0, len);
                            // reduce known status messages to their plain form
                            if (recv.contains("RearCamera=PULLOUT")) {
                                recv = "RearCamera=PULLOUT";
                            } else if (recv.contains("RearCamera=INSERT")) {
                                recv = "RearCamera=INSERT";
                            } else if (recv.contains("KEY_SD_FORMAT_ERROR")) {
                                recv = "KEY_SD_FORMAT_ERROR";
                            } else if (recv.contains("KEY_SD_FORMAT_DONE")) {
                                recv = "KEY_SD_FORMAT_DONE";
                            } else if (recv.contains("VideoRecord=ON")) {
                                recv = "VideoRecord=ON";
                            } else if (recv.contains("MiddleCamera=PULLOUT")) {
                                recv = "MiddleCamera=PULLOUT";
                            } else if (recv.contains("MiddleCamera=INSERT")) {
                                recv = "MiddleCamera=INSERT";
                            }

                            // Only the first marker in the order above survives: a chunk holding
                            // both RearCamera=INSERT and VideoRecord=ON is posted as
                            // RearCamera=INSERT. A chunk with no marker is posted as received.
                            RxBus.get().send(RxBusCode.RX_BUS_CODE_MS_LELIAN, recv);

                            if (outputStream != null) {
                                outputStream.flush();
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                        if (mSocket != null && !mSocket.isClosed()) {
                            mSocket.close();
                        }
                        // The thread interrupts itself when stopping, so the sleep below throws at
                        // once instead of waiting a second before the stop check.
                        if (bStopService && mServerThread.isAlive()) {
                            mServerThread.interrupt();
                        }
                        // The one-second pause keeps a refused or dropped connection from being
                        // retried in a tight loop.
                        Thread.sleep(1000);
                    } catch (InterruptedException | IOException e1) {
                        e1.printStackTrace();
                    }
                }

                // When the flag is false, the outer loop goes round again and the null-or-closed
                // check opens a new socket.
                if (bStopService) {
                    return;
                }
            }
        }
    };
}

/* Stand-in for the JieLi DV SDK (proprietary, not served): only the members the dashcam library calls. */
package client;

import android.content.Context;

import callback.ResponseCallback;
import command.CommandInfo;
import command.CommandRequest;
import listener.ConnectStateListener;
import listener.NotifyListener;
import notify.NotifyCallback;
import protocol.RemoteMessage;
import protocol.RemoteRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The client of a JieLi camera. There is no JieLi camera here and no client connects, so every
 * send is answered at once with {@link #NOT_SENT}; the listeners are kept and never told anything.
 */
public class BluetoothManager2 {
    /** What a callback gets for a command that was not sent (1 means sent). */
    public static final int NOT_SENT = -1;

    private final Context context;
    private final List<Object> listeners = new ArrayList<>();

    public BluetoothManager2(Context context) {
        this.context = context;
    }

    private void notSent(ResponseCallback<Integer> callback) {
        if (callback != null) callback.onResponse(NOT_SENT);
    }

    public void putCommand(CommandRequest request, ResponseCallback<Integer> callback) {
        notSent(callback);
    }

    public void sendCommand(CommandInfo info, ResponseCallback<Integer> callback) {
        notSent(callback);
    }

    public void sendRequest(RemoteRequest request, ResponseCallback<Integer> callback) {
        notSent(callback);
    }

    public void startRecord(boolean start, ResponseCallback<Integer> callback) {
        notSent(callback);
    }

    public void setVideoMic(boolean enable, ResponseCallback<Integer> callback) {
        notSent(callback);
    }

    public void setAudioRecord(boolean enable, ResponseCallback<Integer> callback) {
        notSent(callback);
    }

    public void requestMediaFiles(int type, ResponseCallback<Integer> callback) {
        notSent(callback);
    }

    public void setApInfo(String ssid, String password, ResponseCallback<Integer> callback) {
        notSent(callback);
    }

    public void setFrontVideoParams(int a, int b, int c, int d, ResponseCallback<Integer> callback) {
        notSent(callback);
    }

    public void setFrontResolution(int width, int height, int format, int fps, ResponseCallback<Integer> callback) {
        notSent(callback);
    }

    public void sendAppVersion(String version, ResponseCallback<Integer> callback) {
        notSent(callback);
    }

    public void registerConnectStateListener(ConnectStateListener listener) {
        listeners.add(listener);
    }

    public void registerNotifyCallback(NotifyCallback callback) {
        listeners.add(callback);
    }

    public void unregisterNotifyCallback(NotifyCallback callback) {
        listeners.remove(callback);
    }

    public void registerNotifyListener(NotifyListener<RemoteMessage> listener) {
        listeners.add(listener);
    }

    public void removeNotifyListener(NotifyListener<RemoteMessage> listener) {
        listeners.remove(listener);
    }

    /** The camera's address; null, as no client is connected. */
    public String getIp() {
        return null;
    }

    public void release() {
        listeners.clear();
    }
}

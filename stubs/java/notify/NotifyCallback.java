/* Stand-in for the JieLi DV SDK (proprietary, not served): only the members the dashcam library calls. */
package notify;

import protocol.RemoteMessage;

public interface NotifyCallback {
    void onNotify(RemoteMessage message);
}

/* Stand-in for the JieLi DV SDK (proprietary, not served): only the members the dashcam library calls. */
package listener;

/** Told each change of the connection state to the camera. */
public interface ConnectStateListener {
    void onStateChanged(Integer state);
}

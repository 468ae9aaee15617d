/* Stand-in for the JieLi DV SDK (proprietary, not served): only the members the dashcam library calls. */
package listener;

public interface NotifyListener<T> {
    void onNotify(T message);
}

/*
 * Listener for a connection attempt: start, then success with a type string or an error message.
 */
package com.ld.dashcam.library.interf;

public interface ConnectDeviceCallBack {

    void onConnectSuccess(String dashCamType);

    void onConnectError(String msg);

    void onConnectStart();

}

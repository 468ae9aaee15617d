/*
 * Adds a timeout notice to NetCallBack for callers that enforce a deadline.
 */
package com.ld.dashcam.library.interf;

public interface NetCallBackWithTimeout extends NetCallBack {
    void onTimeout();
}

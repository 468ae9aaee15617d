/*
 * Two-branch result listener; DashCamManagerUtil passes true to onSuccess and false to onError.
 */
package com.ld.dashcam.library.interf;

public interface CallBack {

    void onSuccess(Boolean result);

    void onError(Boolean result);
}

/*
 * Listener for the use* methods of NetWorkBindUtils: onNetworkStart fires first, then
 * onNetworkAvailable with the bound network or onNetworkUnavailable.
 */
package com.ld.dashcam.library.network.helper.okhttp;

import android.net.Network;

public interface NetworkCallback {

    /**
     * 开始
     */
    void onNetworkStart();

    /**
     *  网络请求可用
     * @param network 网络实例
     */
    void onNetworkAvailable(Network network);


    /**
     * 网络请求不可用
     */
    void onNetworkUnavailable();
}

/*
 * Holds one BluetoothManager2 shared by every getClient caller, created on the first call from
 * that caller's context; later contexts are ignored until release tears the client down and clears
 * the slot, so the next getClient builds a fresh one.
 */
package com.ld.dashcam.library.manager.jl;

import client.BluetoothManager2;

import android.content.Context;

/**
 * jl客户端管理器
 */
public class ClientManager {
    /**
     * jl客户端实例
     */
    private static BluetoothManager2 instance;

    /**
     * 获取jl客户端实例
     */
    public static BluetoothManager2 getClient(Context context) {
        if (instance == null) {
            synchronized (ClientManager.class) {
                if (instance == null) {
                    instance = new BluetoothManager2(context);
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}

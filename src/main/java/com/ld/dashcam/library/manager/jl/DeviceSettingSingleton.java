/*
 * Keeps device settings for the whole process: one DeviceSettingInfo object and the list of
 * setting menus. Both are held in static fields, so callers reach them through the static getters
 * without going through getInstance. The holder class creates the single instance on the first
 * getInstance call. setmJLSettingList replaces the list reference; it does not copy the list.
 */
package com.ld.dashcam.library.manager.jl;

import com.ld.dashcam.library.bean.jl.DeviceSettingInfo;
import com.ld.dashcam.library.bean.jl.JlSettingListBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingSingleton {
    private DeviceSettingSingleton() {
    }

    private static class SingletonHolder {
        private static DeviceSettingSingleton instance = new DeviceSettingSingleton();
    }

    public static DeviceSettingSingleton getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The same object is returned on every call, so callers change settings by mutating it, and
     * every reader sees the change.
     */
    private static DeviceSettingInfo deviceSettingInfo = new DeviceSettingInfo();

    public static DeviceSettingInfo getDeviceSettingInfo() {
        return deviceSettingInfo;
    }

    private static List<JlSettingListBean.MenuListBean> mJLSettingList = new ArrayList<>();

    public static List<JlSettingListBean.MenuListBean> getJLSettingList() {
        return mJLSettingList;
    }

    public static void setmJLSettingList(List<JlSettingListBean.MenuListBean> mJLSettingList) {
        DeviceSettingSingleton.mJLSettingList = mJLSettingList;
    }
}

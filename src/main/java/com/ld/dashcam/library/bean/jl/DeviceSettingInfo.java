/*
 * Keeps the camera's state as plain mutable fields, each with one getter and one setter that store
 * and return the value unchanged, with no check or copy. Until a setter runs, Strings read as
 * null, numbers as 0 and booleans as false.
 */
package com.ld.dashcam.library.bean.jl;

/**
 * What is known of the connected JieLi camera, kept up to date by CommunicationService from the
 * camera's notifications.
 */
public class DeviceSettingInfo {
    private String deviceMacAddress;
    private String path1;
    private String path2;
    private String wifiName;
    private String wifiPwd;
    /**
     * Zero until set, so a zero read cannot tell "not yet reported" from a reported zero.
     */
    private long totalStorage;
    /**
     * Independent of rear below; both start false and nothing here keeps the two consistent.
     */
    private boolean existRearView;
    private boolean rear;
    /**
     * Both ints start at 0 and take any value, negative included.
     */
    private int frontFormat;
    private int frontRate;
    private boolean videoParCar;

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public String getPath1() {
        return path1;
    }

    public void setPath1(String path1) {
        this.path1 = path1;
    }

    public String getPath2() {
        return path2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public long getTotalStorage() {
        return totalStorage;
    }

    /**
     * Accepts any long, negative included, with no range check.
     */
    public void setTotalStorage(long totalStorage) {
        this.totalStorage = totalStorage;
    }

    public boolean isExistRearView() {
        return existRearView;
    }

    public void setExistRearView(boolean existRearView) {
        this.existRearView = existRearView;
    }

    public boolean isRear() {
        return rear;
    }

    public void setRear(boolean rear) {
        this.rear = rear;
    }

    public int getFrontFormat() {
        return frontFormat;
    }

    public void setFrontFormat(int frontFormat) {
        this.frontFormat = frontFormat;
    }

    public int getFrontRate() {
        return frontRate;
    }

    public void setFrontRate(int frontRate) {
        this.frontRate = frontRate;
    }

    public boolean isVideoParCar() {
        return videoParCar;
    }

    /**
     * Like every setter here, overwrites the previous value without telling anyone of the change.
     */
    public void setVideoParCar(boolean videoParCar) {
        this.videoParCar = videoParCar;
    }
}

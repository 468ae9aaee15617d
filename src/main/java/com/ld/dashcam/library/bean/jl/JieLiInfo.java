package com.ld.dashcam.library.bean.jl;

/**
 * Holds camera and app state in one object. Every field keeps its Java default (false, 0 or null)
 * until its setter runs.
 */
public class JieLiInfo {

    /**
     * 是否有Sdcard
     */
    private boolean sdcardExist;

    private String appName;
    private String appVersionName;

    /**
     * 设置搜索模式
     */
    private int searchMode;

    /**
     * 标记摄像头是否在升级.
     */
    private boolean isUpgrading;
    /**
     * Numeric app version, kept apart from the display text in appVersionName.
     */
    private int appVersion;
    /**
     * Read through isAbnormalExitThread and written through setAbnormalExitThread.
     */
    private boolean isAbnormalExitThread;

    /**
     * Gets app name.
     *
     * @return the app name
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Gets app version.
     *
     * @return the app version
     */
    public int getAppVersion() {
        return appVersion;
    }

    /**
     * Gets app version name.
     *
     * @return the app version name
     */
    public String getAppVersionName() {
        return appVersionName;
    }

    /**
     * Gets search mode.
     *
     * @return the search mode
     */
    public int getSearchMode() {
        return searchMode;
    }

    /**
     * Gets uuid.
     *
     * @return the uuid
     */
    public String getUUID() {
        return UUID;
    }

    /**
     * Is abnormal exit thread boolean.
     *
     * @return the boolean
     */
    public boolean isAbnormalExitThread() {
        return isAbnormalExitThread;
    }

    /**
     * Is sdcard exist boolean.
     *
     * @return the boolean
     */
    public boolean isSdcardExist() {
        return sdcardExist;
    }

    /**
     * Is upgrading boolean.
     *
     * @return the boolean
     */
    public boolean isUpgrading() {
        return isUpgrading;
    }

    public void setAbnormalExitThread(boolean abnormalExitThread) {
        isAbnormalExitThread = abnormalExitThread;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setSdcardExist(boolean sdcardExist) {
        this.sdcardExist = sdcardExist;
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * 标记摄像头是否在升级.
     */
    public void setUpgrading(boolean upgrading) {
        isUpgrading = upgrading;
    }

    /**
     * This is an ordinary instance field even though it is declared after the accessors. getUUID
     * returns null until setUUID is called.
     */
    private String UUID;

}

/*
 * Holds the integer codes that tag messages posted on the RxBus, so a sender and its subscribers
 * agree on what a payload means. Each value must stay distinct, because a receiver tells events
 * apart only by code.
 */
package com.ld.dashcam.library.rxbus;

public class RxBusCode {

    // 用户选择的头像 Uri
    public static final int RX_BUS_CODE_HEAD_IMAGE_URI = 10001;
    // GankIO 福利界面的点击fab
    public static final int RX_BUS_CODE_GANKIO_PARENT_FAB_CLICK = 10002;
    // GankIO 福利界面的类型
    public static final int RX_BUS_CODE_GANKIO_CUSTOM_TYPE = 10003;
    // 主页福利界面的类型
    public static final int RX_BUS_CODE_INDEX_WELFARE_TYPE = 10004;
    // GankIO 选择切换子fragment
    public static final int RX_BUS_CODE_GANKIO_SELECT_TO_CHILD = 10005;
    // WifiRemoteControl 选择切换子fragment
    public static final int RX_BUS_CODE_WIFICON_SELECT_TO_CHILD = 10006;

    public static final int RX_BUS_CODE_CHECK_SELECT_TO_CHILD = 10007;

    public static final int RX_BUS_CODE_CHECK_SELECT_TO_LOCAL = 10008;

    public static final int RX_BUS_CODE_CHECK_SELECT_INDEX_LOCAL = 10009;

    public static final int RX_BUS_CODE_CAMERA_BROWSE_TYPE = 10010;

    /**
     * Tag for the status text that MstarMessageService reads from the device and posts.
     */
    public static final int RX_BUS_CODE_MS_LELIAN = 2020;

    /**
     * Tag for the raw text chunks that NovaMessageService reads from the device.
     */
    public static final int RX_BUS_CODE_DSAHCAM_SERVICE = 9002;

    public static final int RX_BUS_CODE_DSAHCAM_REFRESH = 10086;


}

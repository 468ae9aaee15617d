package com.ld.dashcam.library.rxbus;

/**
 * 运行线程
 *
 */
public enum ThreadMode {

    // 当前线程
    CURRENT_THREAD,
    // 主线程
    MAIN,
    // 新的线程
    NEW_THREAD

}

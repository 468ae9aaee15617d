/*
 * Static logging entry points at debug, warning, error and info levels, each with and without a
 * tag; the error level also takes a Throwable. setLogEnabled writes one static switch shared by
 * every caller.
 */
package com.ld.dashcam.library.utils;

public class LogUtils {

    public final static String TAG = "LogUtils";

    /**
     * Static, so the setting is process-wide.
     */
    private static boolean isLogEnabled = true;

    // 设置是否启用日志输出
    public static void setLogEnabled(boolean enabled) {
        isLogEnabled = enabled;
    }

    public static void d(String tag, String message) {
    }

    public static void d(String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void w(String message) {
    }

    public static void e(String tag, String message, Throwable throwable) {
    }

    public static void e(String message, Throwable throwable) {
    }

    public static void e(String tag, String message) {
    }

    public static void e(String message) {
    }

    public static void i(String tag, String message) {
    }

    public static void i(String message) {
    }


}

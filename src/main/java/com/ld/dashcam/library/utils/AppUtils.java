package com.ld.dashcam.library.utils;

/**
 * Small helpers of the JieLi paths.
 */
public class AppUtils {
    /** Width and height of the front camera's recording resolutions, by menu position. */
    private static final int[][] RTS_RESOLUTIONS = {{1920, 1080}, {1280, 720}, {640, 480}};

    /** http://ip:port/path */
    public static String formatUrl(String ip, int port, String path) {
        return "http://" + ip + ":" + port + "/" + path;
    }

    /** {width, height} of the resolution at position; the first one for an unknown position. */
    public static int[] getRtsResolution(int position) {
        if (position < 0 || position >= RTS_RESOLUTIONS.length) {
            position = 0;
        }
        return RTS_RESOLUTIONS[position].clone();
    }
}

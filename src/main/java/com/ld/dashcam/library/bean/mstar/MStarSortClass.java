/*
 * Sorts MstarCameraDevice objects newest-first by negating the String comparison of their file
 * times.
 */
package com.ld.dashcam.library.bean.mstar;

import java.util.Comparator;

public class MStarSortClass implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // The raw Comparator casts blindly, so any other element type throws ClassCastException.
        MstarCameraDevice cameraDevice1 = (MstarCameraDevice) o1;
        MstarCameraDevice cameraDevice2 = (MstarCameraDevice) o2;
        //降序
        int result = -(cameraDevice1.getStrFileTime().compareTo(cameraDevice2.getStrFileTime()));
        return result;
    }
}

/*
 * Orders DashCamFile objects by getTime in descending order, largest time first, for sorting
 * recording lists.
 */
package com.ld.dashcam.library.bean.nova;

import java.util.Comparator;

/**
 * 录像文件排序
 */
public class SortClass implements Comparator {


    @Override
    public int compare(Object o1, Object o2) {
        // This is a raw Comparator, so any element that is not a DashCamFile throws
        // ClassCastException here.
        DashCamFile file1 = (DashCamFile) o1;
        DashCamFile file2 = (DashCamFile) o2;
        return -file1.getTime().compareTo(file2.getTime());
    }
}

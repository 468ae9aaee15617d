package com.ld.dashcam.library.bean;

/**
 * One file of a JieLi camera's list (vf_list.txt): its name, its path on the camera's file
 * server, its creation time as yyyyMMddHHmmss and its type (0 video, otherwise photo).
 */
public class FileInfo {
    private String name;
    private String path;
    private String createTime;
    private int type;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }
}

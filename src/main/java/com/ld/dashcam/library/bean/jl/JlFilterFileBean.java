package com.ld.dashcam.library.bean.jl;

import com.ld.dashcam.library.bean.FileInfo;

import java.util.List;

/**
 * The JieLi camera's answer to a filtered file list: the matching files.
 */
public class JlFilterFileBean {
    private List<FileInfo> file_list;

    public List<FileInfo> getFileList() {
        return file_list;
    }
}

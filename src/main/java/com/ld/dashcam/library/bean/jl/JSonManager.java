package com.ld.dashcam.library.bean.jl;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ld.dashcam.library.bean.FileInfo;
import com.ld.dashcam.library.utils.OnCompletedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the file list parsed from a JieLi camera's vf_list.txt ({"file_list":[...]}) until
 * release().
 */
public class JSonManager {
    private static final JSonManager INSTANCE = new JSonManager();

    private final List<FileInfo> infoList = new ArrayList<>();

    public static JSonManager getInstance() {
        return INSTANCE;
    }

    /** Parses json on the calling thread; the listener is told whether it was a file list. */
    public synchronized void parseJSonData(String json, OnCompletedListener<Boolean> listener) {
        infoList.clear();
        boolean valid;
        try {
            JlFilterFileBean bean = new Gson().fromJson(json, JlFilterFileBean.class);
            valid = bean != null && bean.getFileList() != null;
            if (valid) {
                infoList.addAll(bean.getFileList());
            }
        } catch (JsonParseException e) {
            valid = false;
        }
        if (listener != null) {
            listener.onCompleted(valid);
        }
    }

    public synchronized List<FileInfo> getInfoList() {
        return new ArrayList<>(infoList);
    }

    public synchronized void release() {
        infoList.clear();
    }
}

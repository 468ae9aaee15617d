/*
 * Pairs a file name with a remote URL string, both set by the constructor and replaceable later
 * through setters, with no other behaviour or validation applied.
 */
package com.ld.dashcam.library.bean.hi;

public class DataFile {
    private String mFileName;
    private String mRemoteRawUrl;

    public DataFile(String fileName, String remoteRawUrl) {
        mFileName     = fileName;
        mRemoteRawUrl = remoteRawUrl;
    }

    public String getmFileName() {
        return mFileName;
    }

    public String getmRemoteRawUrl() {
        return mRemoteRawUrl;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public void setmRemoteRawUrl(String mRemoteRawUrl) {
        this.mRemoteRawUrl = mRemoteRawUrl;
    }
}

/*
 * Holds one entry of a camera file listing, built either as a file item from a name and URL path
 * or as a time entry flagged by isTime. Selection is kept in two fields, isSelect and
 * mFileSelectSize, which setFileSelectSize updates together.
 */
package com.ld.dashcam.library.bean.jl;

public class JlCameraDevice {
    private boolean isTime;
    private int strType;
    private String strNameTime,strFileTime,strPath,strUrlPath,strCreateTime,strUrlImg;
    private String strFileName;
    /**
     * Starts at -1, so an entry whose selection value was never set can be told apart from one set
     * to 0 or more through setFileSelectSize or setmFileSelectSize.
     */
    private int mFileSelectSize = -1;
    private boolean isSelect;

    public JlCameraDevice() {
    }

    public JlCameraDevice(String strFileName, String strUrlPath) {
        this.strFileName = strFileName;
        this.strUrlPath = strUrlPath;
    }

    /**
     * Builds a time entry: the text goes into strNameTime, not strFileTime, and a null time leaves
     * strNameTime null.
     */
    public JlCameraDevice(String time,boolean isTime) {
        setFileTime(time);
        this.isTime = isTime;
    }

    /**
     * Skips null so an existing strNameTime is kept, unlike the public setStrNameTime, which
     * stores null as given.
     */
    private  void setFileTime(String time){
        if (time != null){
            strNameTime = time;
        }
    }

    public String getStrCreateTime() {
        return strCreateTime;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public String getStrFileTime() {
        return strFileTime;
    }

    public String getStrNameTime() {
        return strNameTime;
    }

    public String getStrPath() {
        return strPath;
    }

    public int getStrType() {
        return strType;
    }

    public String getStrUrlImg() {
        return strUrlImg;
    }

    public String getStrUrlPath() {
        return strUrlPath;
    }

    public int getmFileSelectSize() {
        return mFileSelectSize;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isTime() {
        return isTime;
    }

   /**
    * Sets the flag and the selection value in one call so they stay in step; setSelect changes
    * only the flag and setmFileSelectSize only the value.
    */
   public void setFileSelectSize(boolean b,int isFileSelectedState) {
      this.isSelect = b;
      mFileSelectSize=isFileSelectedState;

   }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setStrCreateTime(String strCreateTime) {
        this.strCreateTime = strCreateTime;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public void setStrFileTime(String strFileTime) {
        this.strFileTime = strFileTime;
    }

    public void setStrNameTime(String strNameTime) {
        this.strNameTime = strNameTime;
    }

    public void setStrPath(String strPath) {
        this.strPath = strPath;
    }

    public void setStrType(int strType) {
        this.strType = strType;
    }

    public void setStrUrlImg(String strUrlImg) {
        this.strUrlImg = strUrlImg;
    }

    public void setStrUrlPath(String strUrlPath) {
        this.strUrlPath = strUrlPath;
    }

    public void setTime(boolean time) {
        isTime = time;
    }

    public void setmFileSelectSize(int mFileSelectSize) {
        this.mFileSelectSize = mFileSelectSize;
    }
}

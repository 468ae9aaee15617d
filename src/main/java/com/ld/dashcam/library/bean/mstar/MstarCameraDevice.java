/*
 * Represents either one file on the camera or a time header row in a file list. The four-argument
 * constructor derives remote URLs, a path key and a local thumbnail path from a category name and
 * a camera-side path. The two-argument constructor builds header rows. Parcelable support carries
 * only the seven path, size and time strings.
 */
package com.ld.dashcam.library.bean.mstar;

import android.os.Parcel;
import android.os.Parcelable;

import com.ld.dashcam.library.utils.ToolUtil;

public class MstarCameraDevice implements Parcelable {
    private String strFileName;
    private String strUrlPath;
    private String strUrlImg;
    private String strNamePath;
    private String strLocalPath;
    private boolean isSelect;
    private String strFileSize;
    private String strFileTime;
    private String strTitleTime;

    /**
     * Set only by the header-row constructor; file rows keep false.
     */
    private boolean isTimeTitle;//是否为title
    /**
     * -1 means no size has been recorded through setFileSelectSize.
     */
    private int mFileSelectSize = -1;

    /**
     * fileName chooses the branch. Any value other than "DCIM", "Event" or "Photo" leaves every
     * string field null, and a null fileName throws NullPointerException on the switch.
     */
    public MstarCameraDevice(String fileName, String filePath, String fileSize, String fileTime) {
        switch (fileName) {
            case "DCIM":
                strFileName = null;
                // Every slash becomes '$', e.g. "/SD/a.MP4" gives "$SD$a.MP4".
                strNamePath = filePath.replace("/", "$");
                strUrlPath = "http://192.72.1.1" + filePath;
                strFileSize = fileSize;
                strFileTime = fileTime;
                // substring(4) drops the first four characters before appending the rest to the
                // thumb path, e.g. "/SD/x.MP4" gives "x.MP4". A path shorter than four characters
                // throws.
                strUrlImg = "http://192.72.1.1/thumb/" + filePath.substring(4);
                //获取文件名称
                if (filePath.contains("FILE")) {
                    String fileStr = filePath.substring(filePath.indexOf("FILE"));
                    strFileName = fileStr;
                }
                strLocalPath = ToolUtil.local_thumbnail_path + "" + "/Video/" + strFileName;
                break;
            case "Event":
                strFileName = null;
                strNamePath = filePath.replace("/", "$");
                strUrlPath = "http://192.72.1.1" + filePath;
                strFileSize = fileSize;
                strFileTime = fileTime;
                strUrlImg = "http://192.72.1.1/thumb/" + filePath.substring(4);
                //获取文件名称
                if (filePath.contains("Event")) {
                    String fileStr = filePath.substring(filePath.indexOf("Event"));
                    strFileName = fileStr;
                }
                strLocalPath = ToolUtil.local_thumbnail_path + "" + "/Video/" + strFileName;
                break;
            case "Photo":
                strFileName = null;
                strNamePath = filePath.replace("/", "$");
                strUrlPath = "http://192.72.1.1" + filePath;
                strFileSize = fileSize;
                strFileTime = fileTime;
                // Photos use the full file URL as their image, with no thumb prefix and no
                // substring, so short paths do not throw here.
                strUrlImg = "http://192.72.1.1" + filePath;
                //获取文件名称
                if (filePath.contains("IMG")) {
                    String fileStr = filePath.substring(filePath.indexOf("IMG"));
                    strFileName = fileStr;
                }
                strLocalPath = ToolUtil.local_thumbnail_path + "" + "/Photo/" + strFileName;
                break;
        }
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. isSelect, strTitleTime,
     * isTimeTitle and mFileSelectSize are not carried, so they revert to defaults (false, null,
     * false and -1).
     */
    protected MstarCameraDevice(Parcel in) {
        strFileName = in.readString();
        strUrlPath = in.readString();
        strUrlImg = in.readString();
        strNamePath = in.readString();
        strFileSize = in.readString();
        strFileTime = in.readString();
        strLocalPath = in.readString();
    }

    public static final Creator<MstarCameraDevice> CREATOR = new Creator<MstarCameraDevice>() {
        @Override
        public MstarCameraDevice createFromParcel(Parcel in) {
            return new MstarCameraDevice(in);
        }

        @Override
        public MstarCameraDevice[] newArray(int size) {
            return new MstarCameraDevice[size];
        }
    };

    /**
     * The title goes into strTitleTime, not strFileTime, so header rows have a null file time and
     * cannot go through MStarSortClass.
     */
    public MstarCameraDevice(String title, boolean isTitle) {
        //标头时间
        setFileTime(title);
        isTimeTitle = isTitle;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Updates the selection flag and the size together in one call.
     */
    public void setFileSelectSize(boolean isSelect, int size) {
        this.isSelect = isSelect;
        this.mFileSelectSize = size;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public String getStrUrlPath() {
        return strUrlPath;
    }

    public String getStrUrlImg() {
        return strUrlImg;
    }

    public String getStrNamePath() {
        return strNamePath;
    }

    public boolean getSelect() {
        return isSelect;
    }

    public String getStrFileTime() {
        return strFileTime;
    }

    /**
     * A null argument is ignored, which keeps the previous value.
     */
    private void setFileTime(String strFileTime) {
        if (strFileTime != null) {
            this.strTitleTime = strFileTime;
        }
    }

    public String getStrTitleTime() {
        return strTitleTime;
    }

    public boolean isTimeTitle() {
        return isTimeTitle;
    }


    public String getStrLocalPath() {
        return strLocalPath;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the Parcel constructor's read order, or fields
        // are swapped on restore.
        dest.writeString(strFileName);
        dest.writeString(strUrlPath);
        dest.writeString(strUrlImg);
        dest.writeString(strNamePath);
        dest.writeString(strFileSize);
        dest.writeString(strFileTime);
        dest.writeString(strLocalPath);
    }
}

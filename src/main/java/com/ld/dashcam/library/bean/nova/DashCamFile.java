/*
 * Describes one entry of a camera file list for the UI: name, remote path, raw URL, size, time
 * text, title, index and selection state. The constructors clean their inputs through private
 * setters: a null or empty name, path or URL becomes "", and a negative size becomes 0. It passes
 * across Android components as a Parcelable, and the Parcel constructor must read the fields in
 * the same order writeToParcel writes them. Only name, path, URL, size and index travel through a
 * parcel. Time, title, isTime and selection state come back at their default values.
 */
package com.ld.dashcam.library.bean.nova;

import android.os.Parcel;
import android.os.Parcelable;

public class DashCamFile implements Parcelable {
    public static final Parcelable.Creator<DashCamFile> CREATOR = new Parcelable.Creator<DashCamFile>() {
        @Override
        public DashCamFile createFromParcel(Parcel parcel) {
            return new DashCamFile(parcel);
        }

        @Override
        public DashCamFile[] newArray(int size) {
            return new DashCamFile[size];
        }
    };
    /**
     * These values match the literal numbers returned by getFileType: 1 for photo, 2 for video and
     * 4 for anything else.
     */
    private static final int TYPE_OTHER = 4;
    private static final int TYPE_PHOTO = 1;
    private static final int TYPE_VIDEO = 2;
    public boolean isSelect;
    private String mTime;
    /**
     * -1 means no index was given; only the seven-argument constructor and the Parcel constructor
     * change it.
     */
    private int mFileIndex = -1;
    private String mFileName;
    /**
     * -1 until setFileSelectSize is called. It is not parcelled, so an unparcelled copy is back at
     * -1.
     */
    private int mFileSelectSize = -1;
    private long mFileSize;
    private String mRemoteDir;
    private String mRemoteRawUrl;
    private String mTitle;
    private boolean isTime;

    @Override
    public String toString() {
        return "DashCamFile{" +
                "mFileName='" + mFileName + '\'' +
                ", mRemoteDir='" + mRemoteDir + '\'' +
                ", mRemoteRawUrl='" + mRemoteRawUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mTime='" + mTime + '\'' +
                ", isSelect=" + isSelect +
                ", mFileSize=" + mFileSize +
                ", mFileSelectSize=" + mFileSelectSize +
                ", isTime=" + isTime +
                ", mFileIndex=" + mFileIndex +
                '}';
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them: string, string, string, long,
     * int. Changing one side without the other shifts every later value. Fields that are not
     * parcelled keep their initial values, such as mFileSelectSize at -1.
     */
    protected DashCamFile(Parcel parcel) {
        this.mFileName = parcel.readString();
        this.mRemoteDir = parcel.readString();
        this.mRemoteRawUrl = parcel.readString();
        this.mFileSize = parcel.readLong();
        this.mFileIndex = parcel.readInt();
    }

    /**
     * Only the name is set. Path, URL, time and title stay null and the size stays 0.
     */
    public DashCamFile(String fileName) {
        this.setFileName(fileName);
    }

    /**
     * remoteDir must not be null here, because replace is called on it directly before any null
     * check. For example, "A:\DIR\F.MP4" first becomes "A:/DIR/F.MP4", and then the "A:" prefix is
     * swapped for the camera's HTTP base.
     */
    public DashCamFile(String fileName, String remoteDir, long fileSize, String time, String title, boolean isTime) {
        this.setFileName(fileName);
        this.setRemoteDir(remoteDir);
        // Map the camera's "A:\..." path to an HTTP URL on the camera
        this.setRemoteRawUrl(remoteDir.replace("\\", "/").replace("A:", "http://192.168.1.254"));
        this.setFileSize(fileSize);
        this.setFileTime(time);
        this.mTitle = title;
        this.isTime = isTime;
    }

    /**
     * Unlike the six-argument form, this one stores remoteDir unchanged as the raw URL and also
     * records the index.
     */
    public DashCamFile(String fileName, String remoteDir, long fileSize, String time, String title, boolean isTime, int mFileIndex) {
        this.setFileName(fileName);
        this.setRemoteDir(remoteDir);
        this.setRemoteRawUrl(remoteDir);
        this.setFileSize(fileSize);
        this.setFileTime(time);
        this.setmFileIndex(mFileIndex);
        this.mTitle = title;
        this.isTime = isTime;
    }

    /**
     * Only time and isTime are set. The name is never set and stays null, so getFileName,
     * getCacheFileName and getFileType see null on such an entry.
     */
    public DashCamFile(String time, boolean isTime) {
        this.setFileTime(time);
        this.isTime = isTime;
    }

    private void setFileName(String fileName) {
        if (fileName != null && !fileName.isEmpty()) {
            this.mFileName = fileName;
        } else {
            this.mFileName = "";
        }

    }

    private void setFileSize(long fileSize) {
        if (fileSize < 0L) {
            this.mFileSize = 0L;
        } else {
            this.mFileSize = fileSize;
        }

    }

    /**
     * A null time is ignored, so the field keeps its earlier value, which is null on a new object.
     */
    private void setFileTime(String time) {
        if (time != null) {
            this.mTime = time;
        }

    }

    private void setRemoteDir(String remoteDir) {
        if (remoteDir != null && !remoteDir.isEmpty()) {
            this.mRemoteDir = remoteDir;
        } else {
            this.mRemoteDir = "";
        }

    }

    private void setRemoteRawUrl(String remoteRawUrl) {
        if (remoteRawUrl != null && !remoteRawUrl.isEmpty()) {
            this.mRemoteRawUrl = remoteRawUrl;
        } else {
            this.mRemoteRawUrl = "";
        }

    }

    private void setmFileIndex(int fileIndex) {
        this.mFileIndex = fileIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCacheFileName() {
        return this.mFileName;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public int getFileSelectSize() {
        return this.mFileSelectSize;
    }

    /**
     * Compares the lower-cased name's ending without the dot. "CLIP.MP4" becomes "clip.mp4" and
     * gives 2, "a.JPG" gives 1, and "x.mov" gives 4. A name merely ending in the letters jpg, such
     * as "xjpg", also counts as a photo.
     */
    public int getFileType() {
        if (this.getFileName().toLowerCase().endsWith("jpg")) {
            return 1;
        } else {
            return this.getFileName().toLowerCase().endsWith("mp4") ? 2 : 4;
        }
    }

    public String getRemotePath() {
        return this.mRemoteDir;
    }

    public String getRemoteRawUrl() {
        return this.mRemoteRawUrl;
    }

    public boolean getSelect() {
        return this.isSelect;
    }

    public long getSize() {
        return this.mFileSize;
    }

    public String getTime() {
        return this.mTime;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public int getmFileIndex() {
        return this.mFileIndex;
    }

    public boolean isTime() {
        return this.isTime;
    }

    /**
     * Sets the selection flag and the selection size together, so the two stay consistent.
     */
    public void setFileSelectSize(boolean isSelect, int fileSelectSize) {
        this.isSelect = isSelect;
        this.mFileSelectSize = fileSelectSize;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * The write order must match the read order in the Parcel constructor. Time, title, isTime,
     * isSelect and mFileSelectSize are not written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mFileName);
        parcel.writeString(this.mRemoteDir);
        parcel.writeString(this.mRemoteRawUrl);
        parcel.writeLong(this.mFileSize);
        parcel.writeInt(this.mFileIndex);
    }
}

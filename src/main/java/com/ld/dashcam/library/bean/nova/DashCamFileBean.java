/*
 * Maps one File element of a camera file listing into text fields: name, path, size, time,
 * attribute, date, type, thumbnail, URL string and duration, plus an integer TIMECODE. Every
 * element is optional and unknown children are skipped because strict=false, so any subset may be
 * present. Missing strings stay null and a missing TIMECODE stays 0. CamFileALLFileBean holds one
 * of these per ALLFile entry. Accessors only copy fields, and getName and setName are aliases for
 * the NAME accessors.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "File", strict = false)
public class DashCamFileBean implements Serializable {

    @Element(name = "NAME", required = false)
    private String NAME;

    @Element(name = "FPATH", required = false)
    private String FPATH;

    /**
     * SIZE is kept as the raw text, so callers parse it, for example to a long for DashCamFile,
     * and must handle null or non-numeric text.
     */
    @Element(name = "SIZE", required = false)
    private String SIZE;

    /**
     * TIMECODE is the only numeric element. Its text is converted to int when read, and an absent
     * element leaves it at 0.
     */
    @Element(name = "TIMECODE", required = false)
    private int TIMECODE;

    @Element(name = "TIME", required = false)
    private String TIME;

    @Element(name = "ATTR", required = false)
    private String ATTR;

    @Element(name = "FDATE", required = false)
    private String FDATE;

    @Element(name = "FTYPE", required = false)
    private String FTYPE;

    @Element(name = "FThumb", required = false)
    private String FThumb;

    @Element(name = "FUrlStr", required = false)
    private String FUrlStr;

    @Element(name = "FTIME", required = false)
    private String FTIME;

    @Element(name = "Duration", required = false)
    private String Duration;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    /**
     * Same field as getNAME; both names read and write NAME.
     */
    public String getName() {
        return NAME;
    }

    public void setName(String NAME) {
        this.NAME = NAME;
    }


    public String getFPATH() {
        return FPATH;
    }

    public void setFPATH(String FPATH) {
        this.FPATH = FPATH;
    }

    public String getSIZE() {
        return SIZE;
    }

    public void setSIZE(String SIZE) {
        this.SIZE = SIZE;
    }

    public int getTIMECODE() {
        return TIMECODE;
    }

    public void setTIMECODE(int TIMECODE) {
        this.TIMECODE = TIMECODE;
    }

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }

    public String getATTR() {
        return ATTR;
    }

    public void setATTR(String ATTR) {
        this.ATTR = ATTR;
    }

    public String getFDATE() {
        return FDATE;
    }

    public void setFDATE(String FDATE) {
        this.FDATE = FDATE;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String FTYPE) {
        this.FTYPE = FTYPE;
    }

    public String getFThumb() {
        return FThumb;
    }

    public void setFThumb(String FThumb) {
        this.FThumb = FThumb;
    }

    public String getFUrlStr() {
        return FUrlStr;
    }

    public void setFUrlStr(String FUrlStr) {
        this.FUrlStr = FUrlStr;
    }

    public String getFTIME() {
        return FTIME;
    }

    public void setFTIME(String FTIME) {
        this.FTIME = FTIME;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    @Override
    public String toString() {
        return "DashCamFileBean{" +
                "NAME='" + NAME + '\'' +
                ", FPATH='" + FPATH + '\'' +
                ", SIZE='" + SIZE + '\'' +
                ", TIMECODE=" + TIMECODE +
                ", TIME='" + TIME + '\'' +
                ", ATTR='" + ATTR + '\'' +
                ", FDATE='" + FDATE + '\'' +
                ", FTYPE='" + FTYPE + '\'' +
                ", FThumb='" + FThumb + '\'' +
                ", FUrlStr='" + FUrlStr + '\'' +
                ", FTIME='" + FTIME + '\'' +
                ", Duration='" + Duration + '\'' +
                '}';
    }
}

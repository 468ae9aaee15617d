/*
 * Maps a version reply read with Simple XML: command text, a numeric status, the version string
 * and a chip string. All four elements are optional, so after a read any string may be null and
 * Status may be 0.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class VersionCmdBean implements Serializable {
    @Element(name = "Cmd", required = false)
    private String Cmd;
    @Element(name = "Status", required = false)
    private int Status;
    /**
     * The version text comes from an element literally named String.
     */
    @Element(name = "String", required = false)
    private String versionNum;

    /**
     * Read from its own Chip element, matched by the annotation name alone.
     */
    @Element(name = "Chip", required = false)
    private String Chip;

    public VersionCmdBean() {
    }

    public String getCmd() {
        return Cmd;
    }

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
    }

    public String getChip() {
        return Chip;
    }

    public void setChip(String chip) {
    }

    @Override
    public String toString() {
        return "CamBean{" +
                "Cmd='" + Cmd + '\'' +
                ", Status=" + Status +
                ", Chip=" + Chip +
                ", versionNum=" + versionNum +
                '}';
    }
}

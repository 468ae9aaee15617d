/*
 * Maps a remaining-time reply read with Simple XML: command text, a numeric status, a chip string,
 * and the remaining time taken from the Value element. All elements are optional, so missing ones
 * leave the field null, or 0 for Status.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class RemainTimeCmdBean implements Serializable {

    @Element(name = "Cmd", required = false)
    private String Cmd;
    @Element(name = "Status", required = false)
    private int Status;
    @Element(name = "Chip", required = false)
    private String Chip;
    /**
     * The XML element is named Value while the field is remainTime. Renaming the field does not
     * change what is parsed; only the annotation name does.
     */
    @Element(name = "Value", required = false)
    private String remainTime;

    public RemainTimeCmdBean() {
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

    public String getChip() {
        return Chip;
    }

    public void setChip(String chip) {
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
    }

    @Override
    public String toString() {
        return "CamBean{" +
                "Cmd='" + Cmd + '\'' +
                ", Status=" + Status +
                ", Chip=" + Chip +
                ", remainTime=" + remainTime +
                '}';
    }
}

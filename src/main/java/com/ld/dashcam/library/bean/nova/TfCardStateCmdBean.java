/*
 * Maps a TF card state reply read with Simple XML: command text, a numeric status, and the card
 * state taken from the Value element as raw text. Each element is optional, so a missing one
 * leaves the field null, or 0 for Status.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class TfCardStateCmdBean implements Serializable {

    @Element(name = "Cmd", required = false)
    private String Cmd;
    @Element(name = "Status", required = false)
    private int Status;
    /**
     * Bound to the Value element; the field name does not affect parsing.
     */
    @Element(name = "Value", required = false)
    private String tfCardState;

    public TfCardStateCmdBean() {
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

    public String getTfCardState() {
        return tfCardState;
    }

    public void setTfCardState(String tfCardState) {
        this.tfCardState = tfCardState;
    }

    @Override
    public String toString() {
        return "CamBean{" +
                "Cmd='" + Cmd + '\'' +
                ", Status=" + Status +
                ", tfCardState=" + tfCardState +
                '}';
    }
}

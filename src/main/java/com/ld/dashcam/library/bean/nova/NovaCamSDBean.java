/*
 * Maps an SD card reply read with Simple XML: command text, a Value kept as raw text, and a
 * numeric status. All three elements are optional, so missing strings stay null and a missing
 * Status stays 0.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * 回复sd 卡
 */
public class NovaCamSDBean implements Serializable {

    @Element(name = "Cmd", required = false)
    private String Cmd;
    /**
     * Kept as a String, so any number sent here is left for the caller to parse.
     */
    @Element(name = "Value", required = false)
    private String Value;
    @Element(name = "Status", required = false)
    private int Status;

    public NovaCamSDBean() {
    }

    public String getCmd() {
        return Cmd;
    }

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    @Override
    public String toString() {
        return "CamCmdBean{" +
                "Cmd='" + Cmd + '\'' +
                ", Status=" + Status +
                ", Value=" + Value +
                '}';
    }
}

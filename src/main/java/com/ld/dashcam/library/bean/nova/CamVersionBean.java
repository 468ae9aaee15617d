/*
 * Maps a version reply of Cmd, Status, a String value and a Chip value, all optional. Unlike
 * CamVersion58Bean and CamVersionMS02Bean, it also reads a Chip element. Missing strings stay null
 * and a missing Status stays 0. Accessors only copy fields, and toString prints all four.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class CamVersionBean implements Serializable {

    @Element(name = "Cmd", required = false)
    private String Cmd;

    /**
     * Primitive int, so an absent Status and a sent 0 look the same to callers.
     */
    @Element(name = "Status", required = false)
    private int Status;

    @Element(name = "String", required = false)
    private String String;

    /**
     * Chip is read as plain text, with no parsing. It is null when the reply omits it.
     */
    @Element(name = "Chip", required = false)
    private String Chip;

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

    public String getString() {
        return String;
    }

    public void setString(String string) {
        String = string;
    }

    public String getChip() {
        return Chip;
    }

    public void setChip(String chip) {
        Chip = chip;
    }


    @Override
    public String toString() {
        return "CamVersionBean{" +
                "Cmd='" + Cmd + '\'' +
                ", Status=" + Status +
                ", String=" + String +
                ", Chip=" + Chip +
                '}';
    }
}

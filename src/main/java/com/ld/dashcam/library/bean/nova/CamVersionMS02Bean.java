/*
 * Maps a version reply of Cmd, Status and a String value, the same three optional elements that
 * CamVersion58Bean reads. Absent strings stay null and an absent Status reads as 0. Getters and
 * setters only copy fields, and toString prints all three.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class CamVersionMS02Bean implements Serializable {

    @Element(name = "Cmd", required = false)
    private String Cmd;

    @Element(name = "Status", required = false)
    private int Status;

    /**
     * The field is named String: in expressions that name resolves to this field, while in type
     * positions it still means java.lang.String.
     */
    @Element(name = "String", required = false)
    private String String;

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


    @Override
    public String toString() {
        return "CamVersionBean{" +
                "Cmd='" + Cmd + '\'' +
                ", Status=" + Status +
                ", String=" + String +
                '}';
    }
}

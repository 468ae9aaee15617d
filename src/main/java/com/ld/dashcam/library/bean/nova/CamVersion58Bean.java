/*
 * Maps a version reply made of Cmd, Status and a String value, all optional. A missing Status
 * reads as 0 and missing strings as null. Getters and setters only copy fields, and toString
 * prints all three, with the String value quoted.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class CamVersion58Bean implements Serializable {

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
        return "CamVersion58Bean{" +
                "Cmd='" + Cmd + '\'' +
                ", Status=" + Status +
                ", String='" + String + '\'' +
                '}';
    }
}

/*
 * Holds one command reply read by Simple XML: a Cmd text, an integer Status, a numeric Value and a
 * free-text String. Every element is optional, so a missing one leaves its field at null or zero.
 * The getters and setters only copy fields, and toString prints all four.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class CamCmdBean implements Serializable {

    @Element(name = "Cmd", required = false)
    private String Cmd;

    /**
     * Status is a primitive int, so a reply without Status reads as 0, the same as a reply that
     * sends 0.
     */
    @Element(name = "Status", required = false)
    private int Status;

    @Element(name = "Value", required = false)
    private long Value;

    /**
     * The field is named String: in expressions that name means this field, while in type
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

    public long getValue() {
        return Value;
    }

    /**
     * The parameter is an int, so a value set through this setter is limited to int range even
     * though the field and getValue are long.
     */
    public void setValue(int value) {
        Value = value;
    }

    public String getString() {
        return String;
    }

    public void setString(String string) {
        String = string;
    }

    @Override
    public String toString() {
        return "CamCmdBean{" +
                "Cmd='" + Cmd + '\'' +
                ", Status=" + Status +
                ", Value=" + Value +
                ", String=" + String +
                '}';
    }
}

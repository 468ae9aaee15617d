/*
 * Holds the SSID and PASSPHRASE elements of a reply as two optional strings. Either is null when
 * its element is absent, and toString prints both values.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class CamWiFiCmdBean implements Serializable {

    @Element(name = "SSID", required = false)
    private String ssid;

    /**
     * The PASSPHRASE element maps to the field pass; its accessors are getPass and setPass.
     */
    @Element(name = "PASSPHRASE", required = false)
    private String pass;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    @Override
    public String toString() {
        return "CamWiFiCmdBean{" +
                "ssid='" + ssid + '\'' +
                ", pass=" + pass +
                '}';
    }
}

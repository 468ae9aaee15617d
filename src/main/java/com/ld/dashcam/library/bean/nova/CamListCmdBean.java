/*
 * Maps a command reply that can carry Cmd and Status, position-style fields, and a nested MenuList
 * of Option entries. Every element is optional, so any subset may be present. Missing strings stay
 * null and a missing Status stays 0. The nested list is parsed through CamListCmdBeanMenuList and
 * CamListCmdBeanMenuListOption. Getters and setters only copy fields, and toString prints every
 * field, including the nested list.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class CamListCmdBean implements Serializable {

    @Element(name = "Cmd", required = false)
    private String Cmd;
    /**
     * A primitive int, so an absent Status is read as 0 and can't be told apart from a sent 0.
     */
    @Element(name = "Status", required = false)
    private int Status;
    /**
     * Longitude, latitude, altitude, satellite count and speed are all kept as the raw element
     * text. Nothing here parses or range-checks them, so callers must convert them.
     */
    @Element(name = "Longitude", required = false)
    private String longitude;
    @Element(name = "Latitude", required = false)
    private String latitude;
    /**
     * The XML element is Angle, while the field and its accessors use the name angel.
     */
    @Element(name = "Angle", required = false)
    private String angel;
    @Element(name = "Altitude", required = false)
    private String altitude;
    @Element(name = "SatelliteNum", required = false)
    private String satelliteNum;
    @Element(name = "Speed", required = false)
    private String speed;
    /**
     * Nested MenuList element. It is null when the reply has none; otherwise its Option entries
     * are in getMenuList().getOption().
     */
    @Element(name = "MenuList", required = false)
    private CamListCmdBeanMenuList menuList;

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

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAngel() {
        return angel;
    }

    public void setAngel(String angel) {
        this.angel = angel;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getSatelliteNum() {
        return satelliteNum;
    }

    public void setSatelliteNum(String satelliteNum) {
        this.satelliteNum = satelliteNum;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public CamListCmdBeanMenuList getMenuList() {
        return menuList;
    }

    public void setMenuList(CamListCmdBeanMenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    public String toString() {
        return "CamListCmdBean{" +
                "Cmd='" + Cmd + '\'' +
                ", Status=" + Status +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", angel='" + angel + '\'' +
                ", altitude='" + altitude + '\'' +
                ", satelliteNum='" + satelliteNum + '\'' +
                ", speed='" + speed + '\'' +
                ", menuList=" + menuList +
                '}';
    }
}

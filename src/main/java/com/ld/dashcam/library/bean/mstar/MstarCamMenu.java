/*
 * Models the camera's menu document. It has optional elements for several live-stream paths,
 * firmware version, soc, model and a GPS flag, plus every repeated "menu" element, which is
 * collected into menuList as MstarMenu objects. Missing elements leave their fields null, while
 * menuList starts as an empty list rather than null. toString leaves out the front, middle and
 * rear live paths.
 */
package com.ld.dashcam.library.bean.mstar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * 行车记录仪菜单
 */
public class MstarCamMenu implements Serializable {

    /**
     * livePath, livePath2 and the front, middle and rear variants are separate optional elements.
     * The class does not choose among them; it only stores what the document provides.
     */
    @Element(name = "livePath", required = false)
    private String livePath;

    @Element(name = "liveFrontPath", required = false)
    private String liveFrontPath;

    @Element(name = "liveMiddlePath", required = false)
    private String liveMiddlePath;

    @Element(name = "liveRearPath", required = false)
    private String liveRearPath;

    @Element(name = "livePath2", required = false)
    private String livePath2;

    /**
     * Version, soc and model are plain strings and are not parsed or validated here.
     */
    @Element(name = "version", required = false)
    private String version;

    @Element(name = "soc", required = false)
    private String soc;

    @Element(name = "model", required = false)
    private String model;

    /**
     * enableGps is a boxed Boolean, so it is null when the element is absent. Callers must check
     * for null before unboxing, or they get a NullPointerException.
     */
    @Element(name = "enable_gps", required = false)
    private Boolean enableGps;

    /**
     * inline = true means the menu elements sit directly under the root with no wrapper, and each
     * one is parsed through MstarMenu's own mapping.
     */
    @ElementList(name = "menu", inline = true, required = false)
    private List<MstarMenu> menuList = new ArrayList<>();

    @Override
    public String toString() {
        return "MstarCamMenu{" +
                "version='" + version + '\'' +
                ", soc='" + soc + '\'' +
                ", model='" + model + '\'' +
                ", livePath='" + livePath + '\'' +
                ", livePath2='" + livePath2 + '\'' +
                ", enableGps=" + enableGps +
                ", menuList=" + menuList +
                '}';
    }

    /**
     * Returns null, not false, when the document had no enable_gps element.
     */
    public Boolean getEnableGps() {
        return enableGps;
    }

    public String getLiveFrontPath() {
        return liveFrontPath;
    }

    public String getLiveMiddlePath() {
        return liveMiddlePath;
    }

    public String getLivePath() {
        return livePath;
    }

    public String getLivePath2() {
        return livePath2;
    }

    public String getLiveRearPath() {
        return liveRearPath;
    }

    /**
     * Returns the live list reference, so changes made through it alter this object.
     */
    public List<MstarMenu> getMenuList() {
        return menuList;
    }

    public String getModel() {
        return model;
    }

    public String getSoc() {
        return soc;
    }

    public String getVersion() {
        return version;
    }

    public void setEnableGps(Boolean enableGps) {
        this.enableGps = enableGps;
    }

    public void setLiveFrontPath(String liveFrontPath) {
        this.liveFrontPath = liveFrontPath;
    }

    public void setLiveMiddlePath(String liveMiddlePath) {
        this.liveMiddlePath = liveMiddlePath;
    }

    public void setLivePath(String livePath) {
        this.livePath = livePath;
    }

    public void setLivePath2(String livePath2) {
        this.livePath2 = livePath2;
    }

    public void setLiveRearPath(String liveRearPath) {
        this.liveRearPath = liveRearPath;
    }

    /**
     * Replaces the list reference; passing null drops the empty-list default.
     */
    public void setMenuList(List<MstarMenu> menuList) {
        this.menuList = menuList;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

/*
 * Simple XML fills one object per Item element of the resolution list by reading each child
 * element as text. The getters return those raw strings unchanged, so callers do any numeric
 * parsing themselves, and an element the device leaves out stays null.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One Item of the 3030 resolution list, every field kept as the device's string. FrameRate is
 * "-1" when the device gives none.
 */
@Root(name = "Item", strict = false)
public class DashCamResolutionListBean implements Serializable {

    /**
     * Every element is optional and strict is false, so an Item missing some children or carrying
     * extra ones still parses; the missing fields stay null.
     */
    @Element(name = "Name", required = false)
    private String name;
    @Element(name = "Index", required = false)
    private String index;
    @Element(name = "Size", required = false)
    private String size;
    @Element(name = "FrameRate", required = false)
    private String frameRate;
    @Element(name = "Type", required = false)
    private String type;

    public String getName() {
        return name;
    }

    public String getIndex() {
        return index;
    }

    public String getSize() {
        return size;
    }

    public String getFrameRate() {
        return frameRate;
    }

    public String getType() {
        return type;
    }

    /**
     * A null field prints as name='null' inside quotes, so the text alone cannot tell a missing
     * value from the string null.
     */
    @Override
    public String toString() {
        return "DashCamResolutionListBean{" +
                "name='" + name + '\'' +
                ", index='" + index + '\'' +
                ", size='" + size + '\'' +
                ", frameRate='" + frameRate + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}

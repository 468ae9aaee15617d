package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One Option of a menu in the 3031 reply: the value index to send back with the item's Cmd, and
 * the label Id the device shows for it.
 */
@Root(name = "Option", strict = false)
public class NovaCamSettingItemBean implements Serializable {

    @Element(name = "Index", required = false)
    private int index;
    @Element(name = "Id", required = false)
    private String id;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "NovaCamSettingItemBean{" +
                "index=" + index +
                ", id='" + id + '\'' +
                '}';
    }
}

/*
 * Maps one "file" entry of the camera's XML listing. Simple XML copies each of the five optional
 * child elements (name, format, size, attr and time) into a String field, and any absent element
 * leaves its field null. Plain getters and setters expose the fields, and toString prints all
 * five.
 */
package com.ld.dashcam.library.bean.mstar;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class MStarCamItemBean implements Serializable {
    /**
     * With required = false on every element, an entry missing some tags still parses, so each
     * getter can return null.
     */
    @Element(required = false, name = "name")
    private String name_;

    @Element(required = false, name = "format")
    private String format_;

    /**
     * Size is kept as raw text; nothing here converts it to a number.
     */
    @Element(required = false,name = "size")
    private String size_;

    @Element(required = false,name = "attr")
    private String attr_;

    /**
     * Time is also raw text; no date parsing happens in this class.
     */
    @Element(required = false,name = "time")
    private String time_;

    @Override
    public String toString() {
        return "MStarCamItemBean{" +
                "name_='" + name_ + '\'' +
                ", format_='" + format_ + '\'' +
                ", size_='" + size_ + '\'' +
                ", attr_='" + attr_ + '\'' +
                ", time_='" + time_ + '\'' +
                '}';
    }

    public String getAttr_() {
        return attr_;
    }

    public String getFormat_() {
        return format_;
    }

    public String getName_() {
        return name_;
    }

    public String getSize_() {
        return size_;
    }

    public String getTime_() {
        return time_;
    }

    public void setAttr_(String attr_) {
        this.attr_ = attr_;
    }

    public void setFormat_(String format_) {
        this.format_ = format_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public void setSize_(String size_) {
        this.size_ = size_;
    }

    public void setTime_(String time_) {
        this.time_ = time_;
    }
}

/*
 * Maps one "menu" section of the camera menu XML. title and id come from attributes, and repeated
 * "item" elements are collected inline into itemList. strict = false lets unknown content be
 * skipped. itemId and itemText are marked @Transient, so Simple XML neither reads nor writes them;
 * they hold values set in code.
 */
package com.ld.dashcam.library.bean.mstar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(strict = false, name = "menu")
public class MstarMenu implements Serializable {

    /**
     * These attributes have no required = false, so Simple XML requires title and id on every menu
     * element.
     */
    @Attribute
    private String title;

    @Attribute
    private String id;

    /**
     * itemList starts as an empty list, so an object built in code has a non-null list before any
     * items are added.
     */
    @ElementList(name = "item",inline = true,required = false)
    private List<MstarMenuItem> itemList=new ArrayList<>();

    /**
     * Boxed Integer, so viewType is null until setViewType is called.
     */
    private Integer viewType;

    /**
     * Set only through setItemId and setItemText, never from the XML.
     */
    @Transient
    private String itemId;

    @Transient
    private String itemText;


    @Override
    public String toString() {
        return "MstarMenu{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", itemList=" + itemList +
                ", itemId='" + itemId + '\'' +
                ", itemText='" + itemText + '\'' +
                ", viewType=" + viewType +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public List<MstarMenuItem> getItemList() {
        return itemList;
    }

    public String getItemText() {
        return itemText;
    }

    public String getTitle() {
        return title;
    }

    public Integer getViewType() {
        return viewType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Replaces the list reference; passing null drops the empty default.
     */
    public void setItemList(List<MstarMenuItem> itemList) {
        this.itemList = itemList;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }
}

/*
 * Simple XML maps each item element of a menu to one object that keeps only its id attribute;
 * because strict is false, any other attributes or child elements are skipped instead of failing
 * the parse.
 */
package com.ld.dashcam.library.bean.mstar;

import java.io.Serializable;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One {@code <item id="...">} choice of a menu in cammenu.xml.
 */
@Root(name = "item", strict = false)
public class MstarMenuItem implements Serializable {

    /**
     * Optional, so an item without an id still parses and getId returns null.
     */
    @Attribute(name = "id", required = false)
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "MstarMenuItem{" +
                "id='" + id + '\'' +
                '}';
    }
}

/*
 * Root of a LIST reply whose Item children are each read into a NovaCamSettingBean. Unknown
 * elements are skipped because strict=false.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST", strict = false)
public class NovaCamBean implements Serializable {

    /**
     * Inline with entry Item: each Item element directly under LIST becomes one list entry, in
     * document order. The list is null when none are present.
     */
    @ElementList(entry = "Item", inline = true, required = false)
    private List<NovaCamSettingBean> mItem;

    public List<NovaCamSettingBean> getItem() {
        return mItem;
    }

    public void setItem(List<NovaCamSettingBean> item) {
        mItem = item;
    }

    @Override
    public String toString() {
        return "NovaCamBean{" +
                "item=" + mItem +
                '}';
    }
}

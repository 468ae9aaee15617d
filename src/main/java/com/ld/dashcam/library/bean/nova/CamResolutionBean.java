/*
 * Root of a LIST reply whose Item children are each read into a DashCamResolutionListBean. Unknown
 * elements are skipped because strict=false.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST", strict = false)
public class CamResolutionBean implements Serializable {

    /**
     * Inline means the Item elements sit directly under LIST with no wrapping element. The list
     * keeps document order and is null when no Item is present.
     */
    @ElementList(name = "Item", required = false, inline = true)
    private List<DashCamResolutionListBean> Item;

    public List<DashCamResolutionListBean> getItem() {
        return Item;
    }

    public void setItem(List<DashCamResolutionListBean> item) {
        Item = item;
    }



    @Override
    public String toString() {
        return "CamResolutionBean{" +
                "Item=" + Item +
                '}';
    }
}

/*
 * Holds one MenuList group of a setting as a flat list of its Option elements. With strict =
 * false, Simple XML skips anything inside MenuList that this class does not map.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "MenuList", strict = false)
public class NovaCamSettingListBean implements Serializable {

    /**
     * The Option entries are inline; when none are present the list is null, not empty.
     */
    @ElementList(entry = "Option", inline = true, required = false)
    private List<NovaCamSettingItemBean> option;

    public NovaCamSettingListBean() {
    }

    public List<NovaCamSettingItemBean> getOption() {
        return option;
    }

    public void setOption(List<NovaCamSettingItemBean> option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "NovaCamSettingListBean{" +
                "option=" + option +
                '}';
    }
}

/*
 * Maps the MenuList element inside CamListCmdBean into a list of Option entries, each read by
 * CamListCmdBeanMenuListOption. Unknown children are skipped because strict=false.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "MenuList", strict = false)
public class CamListCmdBeanMenuList implements Serializable {
    /**
     * Inline with entry Option: each Option element directly under MenuList becomes one list item,
     * in document order. The list stays null if there are no Option elements.
     */
    @ElementList(required = false, inline = true, entry = "Option")
    private List<CamListCmdBeanMenuListOption> option;

    public List<CamListCmdBeanMenuListOption> getOption() {
        return option;
    }

    public void setOption(List<CamListCmdBeanMenuListOption> option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "CamListCmdBeanMenuList{" +
                "option=" + option +
                '}';
    }
}

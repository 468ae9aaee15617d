/*
 * Maps one setting from the menu XML: its name, an integer command code, and the option groups
 * under it. Each MenuList element becomes a NovaCamSettingListBean, which in turn holds its Option
 * entries as NovaCamSettingItemBean objects.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class NovaCamSettingBean implements Serializable {

    @Element(name = "Name", required = false)
    private String name;

    /**
     * Read as an int, so the Cmd text must be a decimal number or the read fails.
     */
    @Element(name = "Cmd", required = false)
    private int cmd;

    /**
     * With inline = true the MenuList elements sit directly under this element, with no wrapping
     * list element. When none are present the list stays null rather than empty.
     */
    @ElementList(name = "MenuList", inline = true, required = false)
    private List<NovaCamSettingListBean> menu;

    public NovaCamSettingBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public List<NovaCamSettingListBean> getMenu() {
        return menu;
    }

    public void setMenu(List<NovaCamSettingListBean> menu) {
        this.menu = menu;
    }

    @Override
    public String toString() {
        return "NovaCamSettingBean{" +
                "cmd='" + cmd + '\'' +
                ", name='" + name + '\'' +
                ", menu=" + menu +
                '}';
    }
}

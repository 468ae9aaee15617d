/*
 * Holds one camera setting entry as a command code and an item code, plus a display text, a
 * subtopic label or a list of option beans, depending on the constructor used. The first
 * constructor derives SubTopic from its text argument through TopText. The other two store the
 * command name and pass it to NovaResetName, and the third also hands its option list to
 * NovaItemText. Every field can later be replaced through its setter, and Nova_Name is filled only
 * that way.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;
import java.util.List;

/**
 * 返回值集合
 */
public class NovaCamGetItem implements Serializable {

    /**
     * 16进制的返回值Item
     */
    private int Nova_Item;
    /**
     * 16进制的返回值Cmd；
     */
    private int Nova_Cmd;
    /**
     * 该项的名字
     */
    private String Nova_CmdName;
    private String Nova_Name_Text;
    private String Nova_Name;

    public String getSubTopic() {
        return SubTopic;
    }

    public void setSubTopic(String subTopic) {
        SubTopic = subTopic;
    }

    private String SubTopic;

    private List<NovaCamSettingItemBean> itemBeans;


    /**
     * Keeps only the command and item codes and passes the text to TopText, so SubTopic is either
     * set from it or left null.
     */
    public NovaCamGetItem(int nova_Cmd, int nova_Item, String t_Item) {
        Nova_Cmd = nova_Cmd;
        Nova_Item = nova_Item;
        TopText(t_Item);
    }

    /**
     * Used for entries that carry a display text instead of an option list, so itemBeans and
     * SubTopic stay null.
     */
    public NovaCamGetItem(int nova_Cmd, String nova_CmdName, int nova_Item, String nova_Name_Text) {
        Nova_Cmd = nova_Cmd;
        Nova_Item = nova_Item;
        Nova_CmdName = nova_CmdName;
        this.Nova_Name_Text = nova_Name_Text;
        NovaResetName(nova_Cmd, nova_CmdName);;
    }

    /**
     * Used for entries that carry an option list. The list is stored by reference, so later
     * changes to it show through getItemBeans. All fields are assigned before the two helper
     * calls, which therefore see the final values.
     */
    public NovaCamGetItem(int Nova_Cmd, String Nova_CmdName, int Nova_Item, List<NovaCamSettingItemBean> itemBeans) {

        this.Nova_Cmd = Nova_Cmd;
        this.Nova_Item = Nova_Item;
        this.Nova_CmdName = Nova_CmdName;
        this.itemBeans = itemBeans;
        NovaItemText(Nova_Cmd, itemBeans);
        NovaResetName(Nova_Cmd, Nova_CmdName);
    }

    /**
     * Copies t_item into SubTopic unless it equals "Video Watermarking"; in that case SubTopic
     * keeps its current value, which is null when called from the constructor. A null t_item makes
     * the switch throw NullPointerException.
     */
    private void TopText(String t_item) {
        switch (t_item) {
            case "Video Watermarking":
                break;
            default:
                this.SubTopic = t_item;
                break;
        }
    }

    private void NovaResetName(int Nova_Cmd, String nameText) {
    }

    private void NovaItemText(int Nova_Cmd, List<NovaCamSettingItemBean> itemBeans) {
    }

    public List<NovaCamSettingItemBean> getItemBeans() {
        return itemBeans;
    }

    public void setItemBeans(List<NovaCamSettingItemBean> itemBeans) {
        this.itemBeans = itemBeans;
    }

    public int getNova_Cmd() {
        return Nova_Cmd;
    }

    public void setNova_Cmd(int nova_Cmd) {
        Nova_Cmd = nova_Cmd;
    }

    public int getNova_Item() {
        return Nova_Item;
    }

    public void setNova_Item(int nova_Item) {
        Nova_Item = nova_Item;
    }

    public String getNova_CmdName() {
        return Nova_CmdName;
    }

    public void setNova_CmdName(String nova_CmdName) {
        Nova_CmdName = nova_CmdName;
    }

    public String getNova_Name() {
        return Nova_Name;
    }

    public void setNova_Name(String nova_Name) {
        Nova_Name = nova_Name;
    }

    public String getNova_Name_Text() {
        return Nova_Name_Text;
    }

    public void setNova_Name_Text(String nova_Name_Text) {
        Nova_Name_Text = nova_Name_Text;
    }
}

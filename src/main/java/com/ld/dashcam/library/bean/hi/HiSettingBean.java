/*
 * Carries one settings row: an id, item and command number, a name, a switch string and an item
 * title, or a sub-topic string for a header-style row. Three constructors fill different subsets,
 * and getters and setters expose each field without checks.
 */
package com.ld.dashcam.library.bean.hi;

public class HiSettingBean {
    private int id;
    private String SubTopic;
    private int item;
    private int cmd;
    private String Name;
    private String Switch;
    private String Item_title;

    @Override
    public String toString() {
        return "HiSettingBean{" +
                "id=" + id +
                ", SubTopic='" + SubTopic + '\'' +
                ", item=" + item +
                ", cmd=" + cmd +
                ", Name='" + Name + '\'' +
                ", Switch='" + Switch + '\'' +
                ", Item_title='" + Item_title + '\'' +
                '}';
    }

    /**
     * Assigns id, item, cmd and Switch directly, then passes Name and cmd to the private helpers;
     * Item_title and SubTopic stay null.
     */
    public HiSettingBean(int id,int item,int cmd,String Name,String Switch)
    {
        this.id=id;
        this.item=item;
        this.cmd=cmd;
        this.Switch=Switch;
        HiItemName(Name);
        HiItemCmd(cmd);
    }
    /**
     * Same as the five-argument form plus Item_title, but it does not call HiItemCmd.
     */
    public HiSettingBean(int id,int item,int cmd,String Name,String Switch,String Item_title)
    {
        this.id=id;
        this.item=item;
        this.cmd=cmd;
        this.Switch=Switch;
        this.Item_title=Item_title;
        HiItemName(Name);
    }

    /**
     * Only SubTopic is handed on here; id, item and cmd keep their default of 0.
     */
    public HiSettingBean(String SubTopic){
        TopText(SubTopic);
    }

    private void HiItemName(String name)
    {

    }

    private void HiItemCmd(int cmd)
    {

    }

    private void TopText(String SubTopic) {

    }

    private String initText(String SubTopic) {
        return SubTopic;
    }

    public int getCmd() {
        return cmd;
    }

    public int getId() {
        return id;
    }

    public int getItem() {
        return item;
    }

    public String getItem_title() {
        return Item_title;
    }

    public String getName() {
        return Name;
    }

    public String getSubTopic() {
        return SubTopic;
    }

    /**
     * Switch is kept as a String, so callers compare its text rather than a boolean.
     */
    public String getSwitch() {
        return Switch;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void setItem_title(String item_title) {
        Item_title = item_title;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setSubTopic(String subTopic) {
        SubTopic = subTopic;
    }

    public void setSwitch(String aSwitch) {
        Switch = aSwitch;
    }
}

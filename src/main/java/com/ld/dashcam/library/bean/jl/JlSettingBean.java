/*
 * Describes one row of a settings menu, built in one of three forms: a plain row with a switch and
 * title, a row carrying an options list with description and param, or a header holding only a
 * subtopic. Each constructor checks the field that form needs with Objects.requireNonNull and
 * throws NullPointerException on null. The public setters do no such check and can later store
 * null. The options list uses the same option type as JlSettingListBean's menu items.
 */
package com.ld.dashcam.library.bean.jl;

import java.util.List;
import java.util.Objects;

public class JlSettingBean {
    private String mTopic;
    private String SubTopic;
    private String Switch;
    private String Name;
    private String Item_title;
    private String Description;
    private String param;
    private int item;
    private int id;
    private List<JlSettingListBean.MenuListBean.ItemBean.OptionsListBean> options_list;

    /**
     * Prints only id, SubTopic, item, Name, Switch and Item_title under the label "HiSettingBean";
     * topic, Description, param and options are left out.
     */
    @Override
    public String toString() {
        return "HiSettingBean{" +
                "id=" + id +
                ", SubTopic='" + SubTopic + '\'' +
                ", item=" + item +
                ", Name='" + Name + '\'' +
                ", Switch='" + Switch + '\'' +
                ", Item_title='" + Item_title + '\'' +
                '}';
    }

    /**
     * Plain row form: Name must not be null, while Description, param, options_list and SubTopic
     * stay null.
     */
    public JlSettingBean(int id, int item, String topic, String Name, String Switch, String Item_title) {
        this.id = id;
        this.item = item;
        this.Switch = Switch;
        this.Item_title = Item_title;
        this.mTopic = topic;
        initName(Name);
    }

    /**
     * Options form: Description and Name must both be non-null, checked in setItemName after the
     * fields are assigned; Item_title and SubTopic stay null. The list reference is stored as
     * passed, so later changes to it show here.
     */
    public JlSettingBean(int id, int item, String topic, String Name, String Switch, List<JlSettingListBean.MenuListBean.ItemBean.OptionsListBean> options_list, String Description, String param) {
        this.id = id;
        this.item = item;
        this.Switch = Switch;
        this.options_list = options_list;
        this.mTopic = topic;
        this.Description = Description;
        this.param = param;
        setItemName(Description,Name);
    }


    /**
     * Header form: only SubTopic is set and must be non-null; id and item stay 0 and every other
     * field stays null.
     */
    public JlSettingBean(String subTopic) {
        this.initSubTopic(subTopic);
    }

    private void initSubTopic(String subTopic) {
        SubTopic = Objects.requireNonNull(subTopic);
    }

    private void initName(String name) {
        Name = Objects.requireNonNull(name);
    }

    private String initText(String c) {
            return c == null ? null : c;
    }

    /**
     * Description is only checked here, not stored; the constructor has already assigned the field
     * before calling this.
     */
    private void setItemName(String description, String name) {
        Objects.requireNonNull(description);
        initName(name);
    }

    public String getDescription() {
        return Description;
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

    public List<JlSettingListBean.MenuListBean.ItemBean.OptionsListBean> getOptions_list() {
        return options_list;
    }

    public String getParam() {
        return param;
    }

    public String getSubTopic() {
        return SubTopic;
    }

    public String getSwitch() {
        return Switch;
    }

    public String getTopic() {
        return mTopic;
    }

    public void setDescription(String description) {
        Description = description;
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

    public void setOptions_list(List<JlSettingListBean.MenuListBean.ItemBean.OptionsListBean> options_list) {
        this.options_list = options_list;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setSubTopic(String subTopic) {
        SubTopic = subTopic;
    }

    public void setSwitch(String aSwitch) {
        Switch = aSwitch;
    }

    public void setTopic(String topic) {
        this.mTopic = topic;
    }
}

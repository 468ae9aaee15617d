/*
 * Serializable model of a device's self-description: identifiers such as device, product and
 * firmware type, lists of supported values, the app versions it matches, and a settings menu. The
 * menu nests three levels: MenuListBean groups with a title hold ItemBean settings, and each
 * setting may hold OptionsListBean choices. Every nested class also implements Serializable, which
 * Java serialization needs because a JlSettingListBean holds them. Getters return the stored
 * objects and lists themselves, and setters store what they are given without checks.
 */
package com.ld.dashcam.library.bean.jl;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or renaming fields changes it, and a copy serialized before the change then fails to deserialize
 * with InvalidClassException.
 */
public class JlSettingListBean   implements Serializable {

    private String device_type;

    /**
     * Holds the app version lists the device declares, split into android and ios lists.
     */
    private AppListBean app_list;
    private String product_type;
    private String firmware_version;
    private String rts_type;
    private String net_type;
    private String support_projection;
    private String match_app_type;
    private String uuid;
    /**
     * This and the other string lists below are kept apart by forward and behind and by plain,
     * record and rtsp variant; each stays null until its setter is called.
     */
    private List<String> forward_record_support;
    /**
     * The settings menu, in the order the groups were supplied; it stays null if never set.
     */
    private List<MenuListBean> menu_list;
    private List<String> behind_record_support;
    private List<String> rtsp_forward_support;
    private List<String> forward_support;
    private List<String> rtsp_behind_support;
    private List<String> behind_support;

    public AppListBean getApp_list() {
        return app_list;
    }

    public List<String> getBehind_record_support() {
        return behind_record_support;
    }

    public List<String> getBehind_support() {
        return behind_support;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public List<String> getForward_record_support() {
        return forward_record_support;
    }

    public List<String> getForward_support() {
        return forward_support;
    }

    public String getMatch_app_type() {
        return match_app_type;
    }

    /**
     * Returns the stored list, not a copy, so a caller that adds or removes groups changes this
     * bean.
     */
    public List<MenuListBean> getMenu_list() {
        return menu_list;
    }

    public String getNet_type() {
        return net_type;
    }

    public String getProduct_type() {
        return product_type;
    }

    public String getRts_type() {
        return rts_type;
    }

    public List<String> getRtsp_behind_support() {
        return rtsp_behind_support;
    }

    public List<String> getRtsp_forward_support() {
        return rtsp_forward_support;
    }

    public String getSupport_projection() {
        return support_projection;
    }

    public String getUuid() {
        return uuid;
    }

    public void setApp_list(AppListBean app_list) {
        this.app_list = app_list;
    }

    public void setBehind_record_support(List<String> behind_record_support) {
        this.behind_record_support = behind_record_support;
    }

    public void setBehind_support(List<String> behind_support) {
        this.behind_support = behind_support;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public void setForward_record_support(List<String> forward_record_support) {
        this.forward_record_support = forward_record_support;
    }

    public void setForward_support(List<String> forward_support) {
        this.forward_support = forward_support;
    }

    public void setMatch_app_type(String match_app_type) {
        this.match_app_type = match_app_type;
    }

    public void setMenu_list(List<MenuListBean> menu_list) {
        this.menu_list = menu_list;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setRts_type(String rts_type) {
        this.rts_type = rts_type;
    }

    public void setRtsp_behind_support(List<String> rtsp_behind_support) {
        this.rtsp_behind_support = rtsp_behind_support;
    }

    public void setRtsp_forward_support(List<String> rtsp_forward_support) {
        this.rtsp_forward_support = rtsp_forward_support;
    }

    public void setSupport_projection(String support_projection) {
        this.support_projection = support_projection;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Version lists for the two app platforms; both stay null until set.
     */
    public static class AppListBean implements Serializable {

        private List<String> match_android_ver;
        private List<String> match_ios_ver;

        public List<String> getMatch_android_ver() {
            return match_android_ver;
        }

        public List<String> getMatch_ios_ver() {
            return match_ios_ver;
        }

        public void setMatch_android_ver(List<String> match_android_ver) {
            this.match_android_ver = match_android_ver;
        }

        public void setMatch_ios_ver(List<String> match_ios_ver) {
            this.match_ios_ver = match_ios_ver;
        }
    }

    /**
     * One titled group of settings; item holds the group's entries in order.
     */
    public static class MenuListBean implements Serializable {

        private String title;
        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        public String getTitle() {
            return title;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * One setting. format, fps, rate and param are kept as text, so any numeric use needs
         * parsing by the caller. Its options_list has the same element type that JlSettingBean
         * stores, so the list can be passed to it without conversion.
         */
        public static class ItemBean implements Serializable {

            private String Topic;
            private String format;
            private String fps;
            private String param;
            private String rate;
            private String Switch;
            private String Description;

            private List<OptionsListBean> options_list;

            public String getDescription() {
                return Description;
            }

            public String getFormat() {
                return format;
            }

            public String getFps() {
                return fps;
            }

            public List<OptionsListBean> getOptions_list() {
                return options_list;
            }

            public String getParam() {
                return param;
            }

            public String getRate() {
                return rate;
            }

            public String getSwitch() {
                return Switch;
            }

            public String getTopic() {
                return Topic;
            }

            public void setDescription(String description) {
                Description = description;
            }

            public void setFormat(String format) {
                this.format = format;
            }

            public void setFps(String fps) {
                this.fps = fps;
            }

            public void setOptions_list(List<OptionsListBean> options_list) {
                this.options_list = options_list;
            }

            public void setParam(String param) {
                this.param = param;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public void setSwitch(String aSwitch) {
                Switch = aSwitch;
            }

            public void setTopic(String topic) {
                Topic = topic;
            }


            /**
             * One selectable choice. w, h and index are strings rather than numbers, so numeric
             * use needs parsing, which fails on non-numeric text.
             */
            public static class OptionsListBean implements Serializable {

                private String w;
                private String h;
                private String name;
                private String index;

                /**
                 * Never returns null; unset fields appear as "null". For example name "720P", w
                 * "1280", h "720" and index "1" give "name-->720P;w--->1280;h--->720;index--->1".
                 */
                @NonNull
                @Override
                public String toString() {
                    return "name-->" + name +
                            ";w--->" + w +
                            ";h--->" + h +
                            ";index--->" + index;
                }

                public String getH() {
                    return h;
                }

                public String getIndex() {
                    return index;
                }

                public String getName() {
                    return name;
                }

                public String getW() {
                    return w;
                }

                public void setH(String h) {
                    this.h = h;
                }

                public void setIndex(String index) {
                    this.index = index;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setW(String w) {
                    this.w = w;
                }
            }
        }
    }
}

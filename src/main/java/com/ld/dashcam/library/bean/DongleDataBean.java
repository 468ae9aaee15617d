/*
 * Holds a version string and a list of entries, each pairing a model name with its own version
 * string and a URL-style string. Plain getters and setters move the values in and out, and
 * toString renders the whole tree.
 */
package com.ld.dashcam.library.bean;

import java.util.List;

public class DongleDataBean {
    private String version;
    /**
     * Null until setData is called; getData hands back this same list object, so changes made
     * through it show in the bean.
     */
    private List<DataBean> data;

    @Override
    public String toString() {
        return "DongleDataBean{" +
                "version='" + version + '\'' +
                ", data=" + data +
                '}';
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getVersion() {
        return version;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Static nested, so entries can be created without an outer DongleDataBean.
     */
    public static class DataBean {
        private String modelName;
        private String ver;
        private String urlDb;

        @Override
        public String toString() {
            return "DataBean{" +
                    "modelName='" + modelName + '\'' +
                    ", ver='" + ver + '\'' +
                    ", urlDb='" + urlDb + '\'' +
                    '}';
        }

        public String getModelName() {
            return modelName;
        }

        public String getUrlDb() {
            return urlDb;
        }

        public String getVer() {
            return ver;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public void setUrlDb(String urlDb) {
            this.urlDb = urlDb;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }
    }
}

/*
 * Holds the File element nested in a photo reply, with its NAME and FPATH texts. Both are
 * optional, so either stays null when the reply omits it.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class NovaCamPhotoFileBean implements Serializable {
    @Element(name = "NAME", required = false)
    private String NAME;
    @Element(name = "FPATH", required = false)
    private String FPATH;

    public NovaCamPhotoFileBean() {
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getFPATH() {
        return FPATH;
    }

    public void setFPATH(String FPATH) {
        this.FPATH = FPATH;
    }

    /**
     * Both values are quoted, so a null prints as NAME='null'.
     */
    @Override
    public String toString() {
        return "NovaCamPhotoFileBean{" +
                "NAME='" + NAME + '\'' +
                ", FPATH='" + FPATH + '\'' +
                '}';
    }
}

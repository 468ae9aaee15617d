/*
 * Maps a camera reply to a photo command, read with the Simple XML library: command text, a
 * numeric status, a nested File element parsed into NovaCamPhotoFileBean, and a free picture
 * count. The no-argument constructor lets the library create the instance before filling its
 * fields.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class NovaCamPhotoBean implements Serializable {

    @Element(name = "Cmd", required = false)
    private String Cmd;
    /**
     * An int, so a missing Status element leaves it at 0.
     */
    @Element(name = "Status", required = false)
    private int Status;
    @Element(name = "File", required = false)
    private NovaCamPhotoFileBean File;
    /**
     * Unlike the other elements this one lacks required = false, so Simple XML treats FREEPICNUM
     * as required and the read fails when it is missing.
     */
    @Element(name = "FREEPICNUM")
    private int freepicnum;

    public NovaCamPhotoBean() {
    }

    public String getCmd() {
        return Cmd;
    }

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public NovaCamPhotoFileBean getFile() {
        return File;
    }

    public void setFile(NovaCamPhotoFileBean file) {
        File = file;
    }

    public int getFreepicnum() {
        return freepicnum;
    }

    public void setFreepicnum(int freepicnum) {
        this.freepicnum = freepicnum;
    }

    @Override
    public String toString() {
        return "NovaCamPhotoBean{" +
                "Cmd='" + Cmd + '\'' +
                ", Status=" + Status +
                ", File=" + File +
                ", freepicnum=" + freepicnum +
                '}';
    }
}

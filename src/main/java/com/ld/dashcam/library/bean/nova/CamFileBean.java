/*
 * Root of a file listing reply: a LIST element whose ALLFile children become CamFileALLFileBean
 * objects, each holding one DashCamFileBean.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST", strict = false)
public class CamFileBean implements Serializable{

    /**
     * Inline means the ALLFile entries sit directly under LIST with no wrapping element. The list
     * stays null when there are none.
     */
    @ElementList(name = "ALLFile", required = false, inline = true)
    public List<CamFileALLFileBean> ALLFile;

    public List<CamFileALLFileBean> getALLFile() {
        return ALLFile;
    }

    public void setALLFile(List<CamFileALLFileBean> ALLFile) {
        this.ALLFile = ALLFile;
    }


    @Override
    public String toString() {
        return "CamFileBean{" +
                "ALLFile=" + ALLFile +
                '}';
    }
}

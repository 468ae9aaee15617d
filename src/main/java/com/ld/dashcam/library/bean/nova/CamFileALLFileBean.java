/*
 * Wraps the single File element found inside each ALLFile element of a file listing. CamFileBean
 * keeps one of these per listing entry, and DashCamFileBean maps the File fields. With
 * strict=false, unknown children are skipped; a missing File leaves the field null.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ALLFile", strict = false)
public class CamFileALLFileBean implements Serializable{

    @Element(name = "File", required = false)
    private DashCamFileBean File;

    public DashCamFileBean getFile() {
        return File;
    }

    public void setFile(DashCamFileBean file) {
        File = file;
    }


    @Override
    public String toString() {
        return "CamFileALLFileBean{" +
                "File=" + File +
                '}';
    }
}

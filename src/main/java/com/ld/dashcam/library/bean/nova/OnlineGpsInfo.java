/*
 * Maps a LIST reply carrying GPS data. Each RMCInfo element is kept as one raw string, in document
 * order, and its fields are not parsed here. Because of strict = false, unmapped elements are
 * ignored.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST", strict = false)
public class OnlineGpsInfo implements Serializable {

    @ElementList(entry = "RMCInfo", inline = true, required = false)
    private List<String> RMCInfo;

    public List<String> getRMCInfo() {
        return RMCInfo;
    }

    public void setRMCInfo(List<String> RMCInfo) {
        this.RMCInfo = RMCInfo;
    }

    @Override
    public String toString() {
        return "OnlineGpsInfo{" +
                "RMCInfo=" + RMCInfo +
                '}';
    }
}

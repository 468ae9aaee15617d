/*
 * Holds one parsed file listing from the camera, read through Simple XML. Each repeated "file"
 * element becomes an MStarCamItemBean in data, and an optional "amount" element fills amount_;
 * both are exposed as file and amount.
 */
package com.ld.dashcam.library.bean.mstar;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class MStarCamBean implements Serializable {

    /**
     * inline = true means the file elements sit directly under the root with no wrapping list
     * element.
     */
    @ElementList(entry = "file", inline = true)
    private List<MStarCamItemBean> data;

    /**
     * Because the element is optional, amount_ stays 0 when it is absent.
     */
    @Element(required = false, name = "amount")
    private int amount_;

    @Override
    public String toString() {
        return "MStarCamBean{" +
                "file=" + data +
                ", amount=" + amount_ +
                '}';
    }

    public int getAmount() {
        return amount_;
    }

    public List<MStarCamItemBean> getFile() {
        return data;
    }

    public void setAmount(int amount_) {
        this.amount_ = amount_;
    }

    public void setFile(List<MStarCamItemBean> data) {
        this.data = data;
    }
}

/*
 * Maps one Option element of a MenuList to two strings, StarId and Strength. Unknown children are
 * skipped, and either value is null when its element is absent.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Option", strict = false)
public class CamListCmdBeanMenuListOption implements Serializable {

    /**
     * Both values are stored as the raw element text, with no numeric conversion. A caller that
     * needs numbers must parse them and handle null.
     */
    @Element(name = "StarId", required = false)
    private String starId;
    @Element(name = "Strength", required = false)
    private String strength;

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    @Override
    public String toString() {
        return "CamListCmdBeanMenuListOption{" +
                "starId='" + starId + '\'' +
                ", strength=" + strength +
                '}';
    }
}

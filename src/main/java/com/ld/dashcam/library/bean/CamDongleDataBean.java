package com.ld.dashcam.library.bean;

/**
 * JSON reply of getcommparam.cgi?-type=EDOG_VERSION_INFO: the version of the e-dog (speed
 * camera) database on the device.
 */
public class CamDongleDataBean {

    private String ver;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "CamDongleDataBean{" +
                "ver='" + ver + '\'' +
                '}';
    }
}

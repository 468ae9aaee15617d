/*
 * Declares four no-argument void methods that implementers must supply.
 */
package com.ld.dashcam.library.network;

public interface BaseDashCam {
    void registered();
    void unregistered();
    void recording();
    void unrecording();
}

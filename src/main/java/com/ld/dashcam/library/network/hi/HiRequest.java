/*
 * Implements BaseDashCam with empty bodies for recording, unrecording, registered and
 * unregistered, so each call returns without doing anything.
 */
package com.ld.dashcam.library.network.hi;

import com.ld.dashcam.library.network.BaseDashCam;

public class HiRequest implements BaseDashCam {

    @Override
    public void recording() {

    }

    @Override
    public void unrecording() {

    }

    @Override
    public void registered() {

    }

    @Override
    public void unregistered() {

    }

}

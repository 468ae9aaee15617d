/*
 * Receives the outcome of a network request as an untyped success or error object.
 */
package com.ld.dashcam.library.interf;

public interface NetCallBack {

    void onResponseSuccess(Object response);

    void onResponseError(Object error);

}

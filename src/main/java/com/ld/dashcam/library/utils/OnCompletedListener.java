/*
 * Generic one-method callback that hands back a single result of type T.
 */
package com.ld.dashcam.library.utils;

public interface OnCompletedListener<T> {
    void onCompleted(T result);
}

package com.ld.dashcam.library.network;

import D8.i_2;
import F8.b_2;

/**
 * Anything the two hooks throw is printed and dropped, so a failing onNextResponse never reaches
 * onError.
 */
public abstract class BaseCallBack<T> implements i_2<T> {

    @Override
    public void onSubscribe(b_2 disposable) {

    }

    @Override
    public void onNext(T t) {
        try {
            onNextResponse(t);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            onErrorResponse(e);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }



    /**
     * Error request
     *
     * @param error
     */
    protected abstract void onErrorResponse(Throwable error);


    /**
     * Success request
     *
     * @param t
     */
    protected abstract void onNextResponse(T t);


}

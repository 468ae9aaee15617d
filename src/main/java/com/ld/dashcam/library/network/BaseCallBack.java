/*
 * Adapts an RxJava Observer to two abstract hooks, passing each item to onNextResponse and each
 * error to onErrorResponse. onSubscribe and onComplete do nothing, so subclasses never see the
 * Disposable or completion.
 */
package com.ld.dashcam.library.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseCallBack<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(T t) {
        // A throw from onNextResponse is printed and swallowed, so it never reaches onError.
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

/*
 * Collects Rx subscriptions in one CompositeDisposable so that a single unSubscribe call cancels
 * every one registered so far.
 */
package com.ld.dashcam.library.network;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxManager {
    private CompositeDisposable mCompositeDisposable;

    public RxManager() {
        mCompositeDisposable = new CompositeDisposable();
    }

    public void register(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * Releases the registered subscriptions.
     */
    public void unSubscribe() {
        // Once disposed, the composite stays disposed, and register then disposes each new
        // Disposable at once.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }
}

package com.ld.dashcam.library.network;

import F8.a_2;
import F8.b_2;

public class RxManager {
    private a_2 mCompositeDisposable;

    public RxManager() {
        mCompositeDisposable = new a_2();
    }

    public void register(b_2 disposable) {
        mCompositeDisposable.b(disposable);
    }

    /**
     * Releases the registered subscriptions.
     */
    public void unSubscribe() {
        // Skipped once the composite reports disposed. The field is never null after construction.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.d();
        }
    }
}

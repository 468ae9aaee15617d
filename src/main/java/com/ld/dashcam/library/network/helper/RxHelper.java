/*
 * Small RxJava2 helpers. One wraps a ready value in an Observable. Another yields a transformer
 * that moves subscription onto the io scheduler and delivery onto the Android main thread, and
 * subscribe applies that transformer before handing the stream to a BaseCallBack.
 */
package com.ld.dashcam.library.network.helper;

import com.ld.dashcam.library.network.BaseCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {
    /**
     * Emits t once, then completes, for each subscriber; if onNext throws, the catch turns the
     * exception into onError. A null t is reported by RxJava2's emitter as a NullPointerException
     * through onError.
     */
    public static <T> Observable<T> createObservable(final T t) {
        ObservableOnSubscribe<T> observableOnSubscribe = new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                try {
                    emitter.onNext(t);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        };
        return Observable.create(observableOnSubscribe);
    }

    /** Runs the request on the io scheduler and delivers to the callback on the main thread. */
    public static <T> void subscribe(Observable<T> observable, BaseCallBack<T> callBack) {
        observable.compose(RxHelper.<T>rxSchedulerHelper()).subscribe(callBack);
    }

    /**
     * Builds a new transformer on each call. subscribeOn(io) runs the subscription and upstream
     * work, such as a Retrofit call, on the io pool, and observeOn posts every onNext, onError and
     * onComplete to the main thread.
     */
    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}

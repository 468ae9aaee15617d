package com.ld.dashcam.library.network.helper;

import D8.d_2;
import D8.e_2;
import D8.f_2;
import D8.g;
import D8.h_2;

import E8.a_2;

import N8.b_2;

public class RxHelper {
    public static <T> d_2<T> createObservable(final T t) {
        f_2<T> observableOnSubscribe = new f_2<T>() {
            @Override
            public void subscribe(e_2<T> emitter) {
                try {
                    emitter.onNext(t);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        };
        return new b_2<>(observableOnSubscribe);
    }

    public static <T> h_2<T, T> rxSchedulerHelper() {
        return new h_2<T, T>() {
            @Override
            public g<T> apply(d_2<T> observable) {
                return observable.g(U8.a_2.b())
                        .d(a_2.a());
            }
        };
    }
}

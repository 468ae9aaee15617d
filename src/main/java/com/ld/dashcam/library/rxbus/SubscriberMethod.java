package com.ld.dashcam.library.rxbus;

import java.lang.reflect.Method;

/**
 * A subscriber's method registered on {@link RxBus}: the object it belongs to, the event code it
 * takes, the event type of its one parameter, and the thread it runs on.
 */
public class SubscriberMethod {
    public final Object subscriber;
    public final Method method;
    public final Class<?> eventType;
    public final int code;
    public final ThreadMode threadMode;

    public SubscriberMethod(Object subscriber, Method method, Class<?> eventType, int code, ThreadMode threadMode) {
        this.subscriber = subscriber;
        this.method = method;
        this.eventType = eventType;
        this.code = code;
        this.threadMode = threadMode;
    }

    void invoke(Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

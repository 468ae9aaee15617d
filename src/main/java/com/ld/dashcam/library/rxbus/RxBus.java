/*
 * Events go into one serialized PublishSubject. Each register call finds a public method by
 * reflection and adds its own filtered subscription on that subject. The subscriptions are grouped
 * per subscriber in a CompositeDisposable, so unregister stops all of that subscriber's methods at
 * once. Delivery calls the method through SubscriberMethod.invoke.
 */
package com.ld.dashcam.library.rxbus;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide event bus keyed by an int code ({@link RxBusCode}). send() delivers to every
 * method registered for that code whose parameter type accepts the event, on the method's
 * {@link ThreadMode}.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * toSerialized lets send be called from several threads at once. A PublishSubject keeps no
     * history, so an event sent before a register call never reaches that method.
     */
    private final Subject<Message> bus = PublishSubject.<Message>create().toSerialized();
    private final Map<Object, CompositeDisposable> subscriptions = new ConcurrentHashMap<>();

    private static final class Message {
        final int code;
        final Object event;

        Message(int code, Object event) {
            this.code = code;
            this.event = event;
        }
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public void send(int code, Object event) {
        bus.onNext(new Message(code, event));
    }

    /** Registers one method of subscriber for code; it takes the event as its only parameter. */
    public void register(Object subscriber, String methodName, Class<?> eventType, int code, ThreadMode threadMode) {
        try {
            Method method = subscriber.getClass().getMethod(methodName, eventType);
            SubscriberMethod subscriberMethod = new SubscriberMethod(subscriber, method, eventType, code, threadMode);
            CompositeDisposable disposables = subscriptions.get(subscriber);
            if (disposables == null) {
                disposables = new CompositeDisposable();
                subscriptions.put(subscriber, disposables);
            }
            // Both the code and the runtime type must match, so one code can carry different event
            // types to different methods. A null event fails isInstance and is dropped.
            disposables.add(bus.filter(m -> m.code == code && eventType.isInstance(m.event))
                    .map(m -> m.event)
                    .observeOn(scheduler(threadMode))
                    .subscribe(event -> invokeSubscriber(this, subscriberMethod, event)));
        } catch (NoSuchMethodException e) {
            // getMethod finds only public methods, inherited ones included, so a missing or
            // non-public method fails here at registration rather than at delivery.
            throw new IllegalArgumentException(e);
        }
    }

    public void unregister(Object subscriber) {
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public static void invokeSubscriber(RxBus bus, SubscriberMethod subscriberMethod, Object event) {
        subscriberMethod.invoke(event);
    }

    private static Scheduler scheduler(ThreadMode threadMode) {
        switch (threadMode) {
            case MAIN:
                return AndroidSchedulers.mainThread();
            case NEW_THREAD:
                return Schedulers.newThread();
            default:
                // Any other mode runs the call on the thread that called send, because trampoline
                // executes the work on the current thread.
                return Schedulers.trampoline();
        }
    }
}

package com.ld.dashcam.library.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Registration on the default EventBus that may be repeated: a subscriber already registered is
 * left as it is, and one not registered is not unregistered.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}

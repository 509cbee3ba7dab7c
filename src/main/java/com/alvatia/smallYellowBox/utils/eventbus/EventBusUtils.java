/*
 * Forwards register and unregister to EventBus's default instance, so every subscriber shares one
 * bus. Each register should be paired with an unregister.
 */
package com.alvatia.smallYellowBox.utils.eventbus;

import org.greenrobot.eventbus.EventBus;

public final class EventBusUtils {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}

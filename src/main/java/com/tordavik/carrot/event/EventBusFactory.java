package com.tordavik.carrot.event;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;

import needle.Needle;

/**
 * Holds the one event bus of the app. Events are posted from background threads and subscribers
 * touch views, so every subscriber runs on the main thread.
 */
public class EventBusFactory {

    private static final EventBus eventBus = new AsyncEventBus(Needle.onMainThread());

    public static EventBus getEventBus() {
        return eventBus;
    }

    public static EventBus getInstance() {
        return eventBus;
    }
}

// Stand-in for the sign-in SDK's event notifier (the real SDK is not available).
package com.salesforce.androidsdk.util;

import android.util.Log;

/**
 * Announces SDK life-cycle events.
 */
public class EventsObservable {

    public enum EventType { AppCreateComplete }

    private static final EventsObservable INSTANCE = new EventsObservable();

    public static EventsObservable get() {
        return INSTANCE;
    }

    /**
     * This only logs, unlike the SDK, which also notifies its observers.
     */
    public void notifyEvent(EventType type) {
        Log.i("EventsObservable", "Event: " + type);
    }
}

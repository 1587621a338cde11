// Stand-in for the sign-in SDK's analytics event store (the real SDK is not available).
package com.salesforce.androidsdk.analytics.store;

import com.salesforce.androidsdk.analytics.model.InstrumentationEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the events of one account and community (or of guests), in the order they were stored.
 */
public class EventStoreManager {

    private final Map<String, InstrumentationEvent> events = new LinkedHashMap<>();

    public synchronized void storeEvent(InstrumentationEvent event) {
        events.put(event.getEventId(), event);
    }

    public synchronized List<InstrumentationEvent> fetchAllEvents() {
        return new ArrayList<>(events.values());
    }

    /**
     * Ids that are not stored are ignored.
     */
    public synchronized void deleteEvents(Collection<String> eventIds) {
        if (eventIds == null) {
            return;
        }
        for (String id : eventIds) {
            events.remove(id);
        }
    }
}

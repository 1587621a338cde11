// Stand-in for the sign-in SDK's analytics event builder (the real SDK is not available).
package com.salesforce.androidsdk.analytics.model;

import java.util.Iterator;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the parts of an {@link InstrumentationEvent}; each call returns the builder.
 */
public class InstrumentationEventBuilder {

    private String name;
    private long startTime;
    private long endTime;
    private final JSONObject attributes = new JSONObject();
    private InstrumentationEvent.ErrorType errorType = InstrumentationEvent.ErrorType.INFO;

    public InstrumentationEventBuilder name(String name) {
        this.name = name;
        return this;
    }

    public InstrumentationEventBuilder startTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public InstrumentationEventBuilder endTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * Adds the given keys to the attributes set so far; a key given again takes the new value.
     */
    public InstrumentationEventBuilder attributes(JSONObject attributes) {
        for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                this.attributes.put(key, attributes.get(key));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return this;
    }

    public InstrumentationEventBuilder errorType(InstrumentationEvent.ErrorType errorType) {
        this.errorType = errorType;
        return this;
    }

    /**
     * @throws IllegalStateException without a name or a start time
     */
    public InstrumentationEvent buildEvent() {
        if (name == null || name.isEmpty()) {
            throw new IllegalStateException("An event needs a name");
        }
        if (startTime <= 0) {
            throw new IllegalStateException("An event needs a start time");
        }
        JSONObject copy;
        try {
            copy = new JSONObject(attributes.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // An event never ended gets its start time as end time.
        return new InstrumentationEvent(UUID.randomUUID().toString(), name, startTime,
                endTime > 0 ? endTime : startTime, copy, errorType);
    }
}

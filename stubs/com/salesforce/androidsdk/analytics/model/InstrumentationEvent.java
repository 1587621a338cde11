// Stand-in for the sign-in SDK's analytics event (the real SDK is not available).
package com.salesforce.androidsdk.analytics.model;

import org.json.JSONObject;

/**
 * One recorded event: a name, start and end times, attributes and how it went.
 */
public class InstrumentationEvent {

    /** How the event went. */
    public enum ErrorType { INFO, WARN, ERROR }

    private final String eventId;
    private final String name;
    private final long startTime;
    private final long endTime;
    private final JSONObject attributes;
    private final ErrorType errorType;

    InstrumentationEvent(String eventId, String name, long startTime, long endTime,
                         JSONObject attributes, ErrorType errorType) {
        this.eventId = eventId;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.attributes = attributes;
        this.errorType = errorType;
    }

    public String getEventId() { return eventId; }

    public String getName() { return name; }

    public long getStartTime() { return startTime; }

    public long getEndTime() { return endTime; }

    public JSONObject getAttributes() { return attributes; }

    public ErrorType getErrorType() { return errorType; }
}

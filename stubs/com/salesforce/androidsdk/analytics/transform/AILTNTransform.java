// Stand-in for the sign-in SDK's AILTN transform (the real SDK is not available).
package com.salesforce.androidsdk.analytics.transform;

import com.salesforce.androidsdk.analytics.model.InstrumentationEvent;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an event into the JSON the page uploads: its schema type under "schemaType" and the
 * event's fields beside it.
 */
public class AILTNTransform {

    private static final String SCHEMA_TYPE = "schemaType";

    /**
     * @return null for an event that cannot be sent: one without a name or with an end before its
     * start
     */
    public JSONObject transform(InstrumentationEvent event) {
        if (event == null || event.getName() == null || event.getName().isEmpty()
                || event.getEndTime() < event.getStartTime()) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(SCHEMA_TYPE, schemaType(event));
            json.put("id", event.getEventId());
            json.put("eventSource", event.getName());
            json.put("ts", event.getStartTime());
            json.put("duration", event.getEndTime() - event.getStartTime());
            json.put("errorType", event.getErrorType().name().toLowerCase(java.util.Locale.US));
            json.put("attributes", event.getAttributes());
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    // Errors go as errors; an event that lasted goes as a performance event, any other as an
    // interaction.
    private static String schemaType(InstrumentationEvent event) {
        if (event.getErrorType() == InstrumentationEvent.ErrorType.ERROR) {
            return "error";
        }
        return event.getEndTime() > event.getStartTime() ? "performance" : "interaction";
    }
}

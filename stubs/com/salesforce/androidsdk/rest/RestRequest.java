// Stand-in for the sign-in SDK's REST request (the real SDK is not available).
package com.salesforce.androidsdk.rest;

import java.util.Map;
import org.json.JSONObject;

/**
 * A REST call: method, path (relative to the account's instance URL, or absolute) and JSON body.
 */
public class RestRequest {

    public enum RestMethod { GET, POST }

    private final RestMethod method;
    private final String path;
    private final JSONObject requestBody;

    public RestRequest(RestMethod method, String path) {
        this(method, path, null);
    }

    public RestRequest(RestMethod method, String path, JSONObject requestBody) {
        this.method = method;
        this.path = path;
        this.requestBody = requestBody;
    }

    public RestMethod getMethod() { return method; }

    public String getPath() { return path; }

    public JSONObject getRequestBody() { return requestBody; }

    /**
     * Creates a record of {@code objectType} with the given field values.
     */
    public static RestRequest getRequestForCreate(String apiVersion, String objectType, Map<String, Object> fields) {
        return new RestRequest(RestMethod.POST,
                ApiVersionStrings.getBasePath(apiVersion) + "/sobjects/" + objectType,
                fields == null ? new JSONObject() : new JSONObject(fields));
    }

    /**
     * Reads one notification of the signed-in user.
     */
    public static RestRequest getRequestForNotification(String apiVersion, String notificationId) {
        return new RestRequest(RestMethod.GET,
                ApiVersionStrings.getBasePath(apiVersion) + "/connect/notifications/" + notificationId);
    }
}

// Stand-in for the sign-in SDK's REST response (the real SDK is not available).
package com.salesforce.androidsdk.rest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The status and the whole body of a REST call.
 */
public class RestResponse {

    private final int statusCode;
    private final byte[] body;

    public RestResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body == null ? new byte[0] : body;
    }

    public int getStatusCode() { return statusCode; }

    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public InputStream asInputStream() {
        return new ByteArrayInputStream(body);
    }

    /**
     * The body as text.
     */
    @Override
    public String toString() {
        return new String(body, StandardCharsets.UTF_8);
    }
}

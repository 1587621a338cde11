// Stand-in for the sign-in SDK's REST client (the real SDK is not available).
package com.salesforce.androidsdk.rest;

import java.io.IOException;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends REST requests over HTTP to an account's instance URL with its token as bearer header.
 * The unauthenticated client has neither: its requests need absolute URLs and carry no token.
 */
public class RestClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String instanceUrl;
    private final String authToken;
    private final OkHttpClient okHttpClient;

    public RestClient(String instanceUrl, String authToken, OkHttpClient okHttpClient) {
        this.instanceUrl = instanceUrl;
        this.authToken = authToken;
        this.okHttpClient = okHttpClient;
    }

    public String getAuthToken() { return authToken; }

    public OkHttpClient getOkHttpClient() { return okHttpClient; }

    /**
     * Blocks until the whole response has been read.
     */
    public RestResponse sendSync(RestRequest restRequest) throws IOException {
        Request.Builder builder = new Request.Builder().url(resolve(restRequest.getPath()));
        if (authToken != null) {
            builder.header("Authorization", "Bearer " + authToken);
        }
        RequestBody body = restRequest.getRequestBody() == null ? null
                : RequestBody.create(JSON, restRequest.getRequestBody().toString());
        builder.method(restRequest.getMethod().name(),
                body == null && restRequest.getMethod() == RestRequest.RestMethod.POST
                        ? RequestBody.create(JSON, "") : body);
        // A 401 is returned as it is, unlike the SDK's client, which refreshes the token and
        // retries.
        try (Response response = okHttpClient.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            return new RestResponse(response.code(), responseBody == null ? null : responseBody.bytes());
        }
    }

    private String resolve(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (instanceUrl == null) {
            throw new IllegalStateException("No instance URL for the relative path " + path);
        }
        return instanceUrl.replaceAll("/+$", "") + path;
    }
}

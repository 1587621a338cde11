// Stand-in for the sign-in SDK's REST client factory (the real SDK is not available).
package com.salesforce.androidsdk.rest;

import com.salesforce.androidsdk.accounts.UserAccount;
import java.util.Map;
import okhttp3.OkHttpClient;

/**
 * Hands out REST clients: one for an account, one for guests; all share one HTTP client.
 */
public class ClientManager {

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public RestClient peekRestClient(UserAccount account) {
        return new RestClient(account.getInstanceUrl(), account.getAuthToken(), okHttpClient);
    }

    public RestClient peekUnauthenticatedRestClient() {
        return new RestClient(null, null, okHttpClient);
    }

    /**
     * What the login screen is opened with; {@link #additionalParameters} go on its URL's query.
     */
    public static class LoginOptions {
        public final String loginUrl;
        public final String jwt;
        public Map<String, String> additionalParameters;

        public LoginOptions(String loginUrl, String jwt) {
            this.loginUrl = loginUrl;
            this.jwt = jwt;
        }
    }
}

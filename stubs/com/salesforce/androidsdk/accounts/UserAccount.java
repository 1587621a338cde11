// Stand-in for the sign-in SDK's user account (the real SDK is not available).
package com.salesforce.androidsdk.accounts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in user: who they are, which community, and the server and token for REST calls.
 */
public class UserAccount {

    private final String userId;
    private final String orgId;
    private final String communityId;
    private final String communityUrl;
    private final String instanceUrl;
    private final String authToken;

    public UserAccount(String userId, String orgId, String communityId, String communityUrl,
                       String instanceUrl, String authToken) {
        this.userId = userId;
        this.orgId = orgId;
        this.communityId = communityId;
        this.communityUrl = communityUrl;
        this.instanceUrl = instanceUrl;
        this.authToken = authToken;
    }

    public String getUserId() { return userId; }

    public String getOrgId() { return orgId; }

    public String getCommunityId() { return communityId; }

    public String getCommunityUrl() { return communityUrl; }

    public String getInstanceUrl() { return instanceUrl; }

    public String getAuthToken() { return authToken; }

    /**
     * A relative path of its own for this org, user and community ("internal" without a community).
     */
    public String getCommunityLevelStoragePath(String communityId) {
        return orgId + "/" + userId + "/" + (communityId == null || communityId.isEmpty() ? "internal" : communityId);
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("userId", userId)
                .put("orgId", orgId)
                .put("communityId", communityId)
                .put("communityUrl", communityUrl)
                .put("instanceUrl", instanceUrl)
                .put("authToken", authToken);
    }

    static UserAccount fromJson(JSONObject json) {
        return new UserAccount(json.optString("userId", null), json.optString("orgId", null),
                json.optString("communityId", null), json.optString("communityUrl", null),
                json.optString("instanceUrl", null), json.optString("authToken", null));
    }
}

// Stand-in for the sign-in SDK's push receiver interface (the real SDK is not available).
package com.salesforce.androidsdk.push;

import java.util.Map;

/**
 * Receives each push message delivered to the app, as a map of strings.
 */
public interface PushNotificationInterface {
    void onPushMessageReceived(Map<String, String> data);
}

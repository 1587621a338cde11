// Stand-in for the Marketing Cloud push SDK's message handler (the real one is not available).
package com.salesforce.marketingcloud.messages.push;

import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;
import java.util.Map;

/**
 * Recognises marketing pushes and shows them. A marketing push carries its message id under
 * {@code mc_id}, and may carry {@code title}, {@code alert} (the text) and {@code url}.
 */
public class PushMessageManager {

    private static final String KEY_ID = "mc_id";

    private final NotificationManager notificationManager;

    public PushMessageManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public static boolean isMarketingCloudPush(Map<String, String> data) {
        return data != null && data.containsKey(KEY_ID);
    }

    /**
     * @return false, showing nothing, for a push that is not a marketing push
     */
    public boolean handleMessage(Map<String, String> data) {
        if (!isMarketingCloudPush(data)) {
            return false;
        }
        notificationManager.notify(new NotificationMessage(data.get(KEY_ID), data.get("title"),
                data.get("alert"), data.get("url")));
        return true;
    }
}

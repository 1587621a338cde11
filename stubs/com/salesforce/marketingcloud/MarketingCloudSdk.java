// Stand-in for the Marketing Cloud push SDK (the real one is not available).
package com.salesforce.marketingcloud;

import android.content.Context;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Marketing pushes: {@link #init} sets the SDK up for one Marketing Cloud app, after which
 * {@link #requestSdk} hands out the instance.
 */
public class MarketingCloudSdk {

    public interface InitializationListener {
        void complete(boolean success);
    }

    public interface WhenReadyListener {
        void ready(MarketingCloudSdk sdk);
    }

    private static MarketingCloudSdk instance;
    private static final List<WhenReadyListener> waiting = new ArrayList<>();

    private final NotificationManager notificationManager;
    private final PushMessageManager pushMessageManager;

    private MarketingCloudSdk(Context context) {
        notificationManager = new NotificationManager(context);
        pushMessageManager = new PushMessageManager(notificationManager);
    }

    /**
     * Fails, and sets nothing up, without an app id and access token.
     */
    public static void init(Context context, String appId, String accessToken, InitializationListener listener) {
        boolean success = appId != null && !appId.trim().isEmpty()
                && accessToken != null && !accessToken.trim().isEmpty();
        List<WhenReadyListener> ready = new ArrayList<>();
        MarketingCloudSdk sdk = null;
        if (success) {
            synchronized (MarketingCloudSdk.class) {
                // Each init (once a process; once a test's application) posts through its own context.
                instance = new MarketingCloudSdk(context.getApplicationContext());
                sdk = instance;
                ready.addAll(waiting);
                waiting.clear();
            }
        }
        listener.complete(success);
        for (WhenReadyListener waiter : ready) {
            waiter.ready(sdk);
        }
    }

    /**
     * Calls the listener with the instance now if the SDK is set up, or once it is.
     */
    public static void requestSdk(WhenReadyListener listener) {
        MarketingCloudSdk sdk;
        synchronized (MarketingCloudSdk.class) {
            sdk = instance;
            if (sdk == null) {
                waiting.add(listener);
                return;
            }
        }
        listener.ready(sdk);
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public PushMessageManager getPushMessageManager() {
        return pushMessageManager;
    }
}

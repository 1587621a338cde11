// Stand-in for the sign-in SDK's analytics manager (the real SDK is not available).
package com.salesforce.androidsdk.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import com.salesforce.androidsdk.accounts.UserAccount;
import com.salesforce.androidsdk.analytics.store.EventStoreManager;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import java.util.HashMap;
import java.util.Map;

/**
 * One manager, and so one event store, per account and community, and one for guests.
 */
public class SalesforceAnalyticsManager {

    private static final Map<String, SalesforceAnalyticsManager> INSTANCES = new HashMap<>();
    private static final String UNAUTHENTICATED = "unauthenticated";

    private final EventStoreManager eventStoreManager = new EventStoreManager();

    private SalesforceAnalyticsManager() {
    }

    public static synchronized SalesforceAnalyticsManager getInstance(UserAccount account, String communityId) {
        if (account == null) {
            return getUnauthenticatedInstance();
        }
        return instanceFor(account.getOrgId() + "/" + account.getUserId() + "/" + communityId);
    }

    public static synchronized SalesforceAnalyticsManager getUnauthenticatedInstance() {
        return instanceFor(UNAUTHENTICATED);
    }

    private static SalesforceAnalyticsManager instanceFor(String key) {
        SalesforceAnalyticsManager manager = INSTANCES.get(key);
        if (manager == null) {
            manager = new SalesforceAnalyticsManager();
            INSTANCES.put(key, manager);
        }
        return manager;
    }

    public EventStoreManager getEventStoreManager() {
        return eventStoreManager;
    }

    /**
     * Read anew on each call from the running SDK's app and the device.
     */
    public static DeviceAppAttributes getDeviceAppAttributes() {
        SalesforceSDKManager sdkManager = SalesforceSDKManager.getInstance();
        String appName = "";
        String appVersion = "";
        if (sdkManager != null) {
            Context context = sdkManager.getAppContext();
            appName = sdkManager.provideAppName();
            try {
                appVersion = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = "";
            }
        }
        return new DeviceAppAttributes(appName, appVersion == null ? "" : appVersion, "Android",
                Build.VERSION.RELEASE, Build.MODEL);
    }
}

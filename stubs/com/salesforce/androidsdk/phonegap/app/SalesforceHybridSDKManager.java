// Stand-in for the sign-in SDK's hybrid (web view app) manager (the real SDK is not available).
package com.salesforce.androidsdk.phonegap.app;

import android.app.Activity;
import android.content.Context;
import com.salesforce.androidsdk.accounts.UserAccount;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.smartstore.store.SmartStore;

/**
 * The SDK for an app whose main screen is a web view.
 */
public class SalesforceHybridSDKManager extends SalesforceSDKManager {

    protected SalesforceHybridSDKManager(Context context, Class<? extends Activity> mainActivity,
                                         Class<? extends Activity> loginActivity) {
        super(context, mainActivity, loginActivity);
    }

    /**
     * Starts the SDK with these activities: the running manager if there is one (a subclass sets
     * it before calling), a new one otherwise.
     */
    public static void initHybrid(Context context, Class<? extends Activity> mainActivity,
                                  Class<? extends Activity> loginActivity) {
        if (INSTANCE == null) {
            INSTANCE = new SalesforceHybridSDKManager(context.getApplicationContext(), mainActivity, loginActivity);
        }
        SalesforceHybridSDKManager manager = (SalesforceHybridSDKManager) INSTANCE;
        manager.mainActivityClass = mainActivity;
        manager.loginActivityClass = loginActivity;
    }

    /**
     * Every SmartStore getter here throws, unlike the SDK, where they open the store.
     */
    public SmartStore getGlobalSmartStore() {
        throw noSmartStore();
    }

    public SmartStore getGlobalSmartStore(String dbName) {
        throw noSmartStore();
    }

    public SmartStore getSmartStore() {
        throw noSmartStore();
    }

    public SmartStore getSmartStore(UserAccount account) {
        throw noSmartStore();
    }

    public SmartStore getSmartStore(UserAccount account, String communityId) {
        throw noSmartStore();
    }

    public SmartStore getSmartStore(String dbNamePrefix, UserAccount account, String communityId) {
        throw noSmartStore();
    }

    private static UnsupportedOperationException noSmartStore() {
        return new UnsupportedOperationException("The stand-in SDK has no SmartStore");
    }
}

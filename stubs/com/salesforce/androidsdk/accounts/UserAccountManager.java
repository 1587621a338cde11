// Stand-in for the sign-in SDK's account manager (the real SDK is not available).
package com.salesforce.androidsdk.accounts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the one signed-in account, kept across restarts in SharedPreferences.
 */
public class UserAccountManager {

    private static final String PREFS = "user_account";
    private static final String KEY_ACCOUNT = "account";

    private final Context context;

    public UserAccountManager(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return null when nobody is signed in
     */
    public UserAccount getCurrentUser() {
        String stored = prefs().getString(KEY_ACCOUNT, null);
        if (stored == null) {
            return null;
        }
        try {
            return UserAccount.fromJson(new JSONObject(stored));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Keeps the account that the login screen finished with.
     */
    public void setCurrentUser(UserAccount account) {
        try {
            prefs().edit().putString(KEY_ACCOUNT, account.toJson().toString()).commit();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void clearCurrentUser() {
        prefs().edit().remove(KEY_ACCOUNT).commit();
    }

    /**
     * Opens the login screen; the account it finishes with becomes the current one.
     */
    public void switchToNewUser() {
        Class<?> loginActivity = SalesforceSDKManager.getInstance().getLoginActivityClass();
        context.startActivity(new Intent(context, loginActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

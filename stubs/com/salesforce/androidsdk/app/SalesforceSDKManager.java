// Stand-in for the sign-in SDK's manager (the real SDK is not available).
package com.salesforce.androidsdk.app;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.CookieManager;
import com.salesforce.androidsdk.accounts.UserAccount;
import com.salesforce.androidsdk.accounts.UserAccountManager;
import com.salesforce.androidsdk.config.LoginServerManager;
import com.salesforce.androidsdk.config.LoginServerManager.LoginServer;
import com.salesforce.androidsdk.push.PushNotificationInterface;
import com.salesforce.androidsdk.rest.ClientManager;
import com.salesforce.mysalesforce.facade.build.BuildFacadeKt;
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.servers.Server;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The running SDK: accounts, REST clients, login servers, logout and the push receiver.
 */
public class SalesforceSDKManager {

    /** The running SDK; set by the subclass or by the static init. */
    protected static SalesforceSDKManager INSTANCE;

    protected Context context;
    protected Class<? extends Activity> mainActivityClass;
    protected Class<? extends Activity> loginActivityClass;

    private final ClientManager clientManager = new ClientManager();
    private final UserAccountManager userAccountManager;
    private final LoginServerManager loginServerManager;
    private PushNotificationInterface pushNotificationReceiver;

    /** One of the SDK's developer actions. */
    public interface DevActionHandler {
        void onSelected();
    }

    protected SalesforceSDKManager(Context context, Class<? extends Activity> mainActivity,
                                   Class<? extends Activity> loginActivity) {
        this.context = context;
        this.mainActivityClass = mainActivity;
        this.loginActivityClass = loginActivity;
        this.userAccountManager = new UserAccountManager(context);
        this.loginServerManager = new LoginServerManager(context, configuredLoginServers());
    }

    /**
     * The servers of the app's build settings, at their login URLs (the community path
     * "/s/..." and a trailing slash taken off).
     */
    private static List<LoginServer> configuredLoginServers() {
        List<LoginServer> servers = new ArrayList<>();
        List<Server> configured = BuildFacadeKt.getBuildFacade().getFeatures().getServers();
        if (configured != null) {
            for (Server server : configured) {
                URL url = server.getUrl();
                try {
                    URL loginUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(),
                            url.getPath().trim().replaceAll("(?i)(/$)|(/s(/.*)?$)", ""));
                    servers.add(new LoginServer(server.getName(), loginUrl.toString(), false));
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return servers;
    }

    /**
     * @return null before the SDK is started
     */
    public static SalesforceSDKManager getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return context;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return mainActivityClass;
    }

    public Class<? extends Activity> getLoginActivityClass() {
        return loginActivityClass;
    }

    public ClientManager getClientManager() {
        return clientManager;
    }

    public UserAccountManager getUserAccountManager() {
        return userAccountManager;
    }

    public LoginServerManager getLoginServerManager() {
        return loginServerManager;
    }

    public ClientManager.LoginOptions getLoginOptions() {
        return getLoginOptions("", "");
    }

    public ClientManager.LoginOptions getLoginOptions(String jwt, String url) {
        return new ClientManager.LoginOptions(url, jwt);
    }

    public void setPushNotificationReceiver(PushNotificationInterface receiver) {
        this.pushNotificationReceiver = receiver;
    }

    /**
     * Where a delivered push message goes; null until one is set.
     */
    public PushNotificationInterface getPushNotificationReceiver() {
        return pushNotificationReceiver;
    }

    public void logout(Activity frontActivity) {
        doLogout(frontActivity, true);
    }

    /**
     * The account is ignored and the current one is logged out, unlike the SDK, which logs out the
     * account given.
     */
    public void logout(Account account, Activity frontActivity) {
        doLogout(frontActivity, true);
    }

    public void logout(Activity frontActivity, boolean showLoginPage) {
        doLogout(frontActivity, showLoginPage);
    }

    /**
     * The stand-in holds one account, so any account given logs out the current one.
     */
    public void logout(Account account, Activity frontActivity, boolean showLoginPage) {
        doLogout(frontActivity, showLoginPage);
    }

    // Each overload comes here, not to another overload, so a subclass's overrides run once.
    private void doLogout(Activity frontActivity, boolean showLoginPage) {
        userAccountManager.clearCurrentUser();
        if (frontActivity != null) {
            frontActivity.finish();
        }
        if (showLoginPage) {
            context.startActivity(new Intent(context, loginActivityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void removeAllCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * On when the app is built debuggable.
     */
    public boolean isDevSupportEnabled() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public LinkedHashMap<String, DevActionHandler> getDevActions(final Activity frontActivity) {
        LinkedHashMap<String, DevActionHandler> actions = new LinkedHashMap<>();
        actions.put("Logout", () -> logout(frontActivity));
        actions.put("Switch User", () -> userAccountManager.switchToNewUser());
        return actions;
    }

    /**
     * A list of the developer actions for the front activity, then the info lines ("name: value");
     * picking an action runs it.
     */
    public void showDevSupportDialog(Activity frontActivity) {
        final LinkedHashMap<String, DevActionHandler> actions = getDevActions(frontActivity);
        final List<String> items = new ArrayList<>(actions.keySet());
        List<String> infos = getDevSupportInfos();
        for (int i = 0; i + 1 < infos.size(); i += 2) {
            items.add(infos.get(i) + ": " + infos.get(i + 1));
        }
        new AlertDialog.Builder(frontActivity)
                .setTitle("Developer Support")
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    DevActionHandler action = actions.get(items.get(which));
                    if (action != null) {
                        action.onSelected();
                    }
                })
                .show();
    }

    /**
     * Names and values, alternating.
     */
    public List<String> getDevSupportInfos() {
        UserAccount user = userAccountManager.getCurrentUser();
        LoginServer loginServer = loginServerManager.getSelectedLoginServer();
        return new ArrayList<>(Arrays.asList(
                "App Name", provideAppName(),
                "Current User", user == null ? "None" : user.getUserId(),
                "Login Server", loginServer == null ? "None" : loginServer.url));
    }

    public String provideAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

// Stand-in for the sign-in SDK's login screen (the real SDK is not available).
package com.salesforce.androidsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.salesforce.androidsdk.accounts.UserAccount;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.rest.ClientManager;
import java.util.Map;

/**
 * Shows the selected login server's page in a web view. When the page goes to a URL whose
 * fragment carries {@code access_token}, {@code instance_url}, {@code user_id}, {@code org_id}
 * and, for a community, {@code community_id} and {@code community_url}, the screen finishes with
 * that account.
 */
public class LoginActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return onNavigation(request.getUrl());
            }
        });
        setContentView(webView);
        loadingLoginPage(loginUrl());
    }

    // The selected server's URL with the login options' additional parameters as query.
    private String loginUrl() {
        SalesforceSDKManager sdkManager = SalesforceSDKManager.getInstance();
        Uri.Builder builder = Uri.parse(sdkManager.getLoginServerManager().getSelectedLoginServer().url).buildUpon();
        ClientManager.LoginOptions options = sdkManager.getLoginOptions();
        if (options.additionalParameters != null) {
            for (Map.Entry<String, String> parameter : options.additionalParameters.entrySet()) {
                builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Loads the login page.
     */
    public void loadingLoginPage(String loginUrl) {
        webView.loadUrl(loginUrl);
    }

    private boolean onNavigation(Uri url) {
        String fragment = url.getEncodedFragment();
        if (fragment == null) {
            return false;
        }
        Uri values = Uri.parse("?" + fragment);
        String token = values.getQueryParameter("access_token");
        if (token == null) {
            return false;
        }
        finish(new UserAccount(values.getQueryParameter("user_id"), values.getQueryParameter("org_id"),
                values.getQueryParameter("community_id"), values.getQueryParameter("community_url"),
                values.getQueryParameter("instance_url"), token));
        return true;
    }

    /**
     * Keeps the account as the current one and brings up the main screen; with null nobody is
     * signed in and the screen just closes.
     */
    public void finish(UserAccount userAccount) {
        if (userAccount != null) {
            SalesforceSDKManager sdkManager = SalesforceSDKManager.getInstance();
            sdkManager.getUserAccountManager().setCurrentUser(userAccount);
            startActivity(new Intent(this, sdkManager.getMainActivityClass())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        finish();
    }
}

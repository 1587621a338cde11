/*
 * Builds a CommunityWebView from the activity, a logger, a JsInterfaceManager and a deferred
 * CommunityWebViewClient. The JsInterfaceManager is fetched eagerly, so its factory runs first.
 * That factory receives the web view only as a Lazy, so neither object has to exist before the
 * other can be constructed.
 */
package com.obnerex.community.webview;

import com.obnerex.community.activity.CommunitiesWebviewActivity;
import com.obnerex.community.interfaces.Logger;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityWebView_Factory implements Factory<CommunityWebView> {
  private final Provider<CommunitiesWebviewActivity> activityProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<CommunityWebViewClient> webViewClientProvider;

  private final Provider<JsInterfaceManager> jsInterfaceManagerProvider;

  public CommunityWebView_Factory(Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<Logger> loggerProvider, Provider<CommunityWebViewClient> webViewClientProvider,
      Provider<JsInterfaceManager> jsInterfaceManagerProvider) {
    this.activityProvider = activityProvider;
    this.loggerProvider = loggerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.jsInterfaceManagerProvider = jsInterfaceManagerProvider;
  }

  @Override
  public CommunityWebView get() {
    // DoubleCheck.lazy defers the web view client until the first Lazy.get(), then returns that
    // same client on later calls for this web view.
    return new CommunityWebView(activityProvider.get(), loggerProvider.get(), DoubleCheck.lazy(webViewClientProvider), jsInterfaceManagerProvider.get());
  }

  public static CommunityWebView_Factory create(Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<Logger> loggerProvider, Provider<CommunityWebViewClient> webViewClientProvider,
      Provider<JsInterfaceManager> jsInterfaceManagerProvider) {
    return new CommunityWebView_Factory(activityProvider, loggerProvider, webViewClientProvider, jsInterfaceManagerProvider);
  }
}

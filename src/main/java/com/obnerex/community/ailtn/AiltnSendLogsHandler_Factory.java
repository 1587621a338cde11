/*
 * Builds AiltnSendLogsHandler instances for Dagger from four providers. Each get() call makes a
 * new handler. The logger, the CommunitiesWebviewActivity and the CommunityEventStoreManager are
 * resolved right away, while the CommunityWebView is passed as a Lazy.
 */
package com.obnerex.community.ailtn;

import com.obnerex.community.activity.CommunitiesWebviewActivity;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.webview.CommunityWebView;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AiltnSendLogsHandler_Factory implements Factory<AiltnSendLogsHandler> {
  private final Provider<Logger> loggerProvider;

  private final Provider<CommunitiesWebviewActivity> activityProvider;

  private final Provider<CommunityEventStoreManager> eventStoreManagerProvider;

  private final Provider<CommunityWebView> communityWebViewProvider;

  public AiltnSendLogsHandler_Factory(Provider<Logger> loggerProvider,
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<CommunityEventStoreManager> eventStoreManagerProvider,
      Provider<CommunityWebView> communityWebViewProvider) {
    this.loggerProvider = loggerProvider;
    this.activityProvider = activityProvider;
    this.eventStoreManagerProvider = eventStoreManagerProvider;
    this.communityWebViewProvider = communityWebViewProvider;
  }

  @Override
  public AiltnSendLogsHandler get() {
    // DoubleCheck.lazy defers communityWebViewProvider.get() until the handler first calls get()
    // on the Lazy, then caches that result. Each handler therefore resolves the web view at most
    // once, and not at all if it never asks.
    return new AiltnSendLogsHandler(loggerProvider.get(), activityProvider.get(), eventStoreManagerProvider.get(), DoubleCheck.lazy(communityWebViewProvider));
  }

  public static AiltnSendLogsHandler_Factory create(Provider<Logger> loggerProvider,
      Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<CommunityEventStoreManager> eventStoreManagerProvider,
      Provider<CommunityWebView> communityWebViewProvider) {
    return new AiltnSendLogsHandler_Factory(loggerProvider, activityProvider, eventStoreManagerProvider, communityWebViewProvider);}
}

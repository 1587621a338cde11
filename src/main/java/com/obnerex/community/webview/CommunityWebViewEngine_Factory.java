/*
 * Assembles a CommunityWebViewEngine from a CommunityWebView, a logger, a WebkitManager and two
 * deferred clients. The web view, logger and WebkitManager are fetched on each get(). The web view
 * client and chrome client are wrapped in DoubleCheck.lazy, so each is built only when the engine
 * first asks for it. CommunityWebChromeClient_Factory needs an engine for its constructor, so
 * building the chrome client eagerly here would need an engine before one exists.
 */
package com.obnerex.community.webview;

import com.obnerex.community.interfaces.Logger;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityWebViewEngine_Factory implements Factory<CommunityWebViewEngine> {
  private final Provider<CommunityWebView> communityWebViewProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<CommunityWebViewClient> webViewClientProvider;

  private final Provider<CommunityWebChromeClient> webChromeClientProvider;

  private final Provider<WebkitManager> webkitManagerProvider;

  public CommunityWebViewEngine_Factory(Provider<CommunityWebView> communityWebViewProvider,
      Provider<Logger> loggerProvider, Provider<CommunityWebViewClient> webViewClientProvider,
      Provider<CommunityWebChromeClient> webChromeClientProvider,
      Provider<WebkitManager> webkitManagerProvider) {
    this.communityWebViewProvider = communityWebViewProvider;
    this.loggerProvider = loggerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.webChromeClientProvider = webChromeClientProvider;
    this.webkitManagerProvider = webkitManagerProvider;
  }

  @Override
  public CommunityWebViewEngine get() {
    // A new Lazy is made on each call, so each engine calls each client provider at most once, on
    // first use.
    return new CommunityWebViewEngine(communityWebViewProvider.get(), loggerProvider.get(), DoubleCheck.lazy(webViewClientProvider), DoubleCheck.lazy(webChromeClientProvider), webkitManagerProvider.get());
  }

  public static CommunityWebViewEngine_Factory create(
      Provider<CommunityWebView> communityWebViewProvider, Provider<Logger> loggerProvider,
      Provider<CommunityWebViewClient> webViewClientProvider,
      Provider<CommunityWebChromeClient> webChromeClientProvider,
      Provider<WebkitManager> webkitManagerProvider) {
    return new CommunityWebViewEngine_Factory(communityWebViewProvider, loggerProvider, webViewClientProvider, webChromeClientProvider, webkitManagerProvider);
  }
}

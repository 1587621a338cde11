/*
 * Provides a BridgePromiseManager from WebModule.bridgePromiseManager. The CommunityWebView is
 * passed not directly but as a dagger Lazy, so the web view is resolved only when the promise
 * manager first asks for it.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.bridge.BridgePromiseManager;
import com.obnerex.community.dagger.WebActivityComponent.WebModule;
import com.obnerex.community.webview.CommunityWebView;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_BridgePromiseManagerFactory implements Factory<BridgePromiseManager> {
  private final WebModule module;

  private final Provider<CommunityWebView> webViewProvider;

  public WebActivityComponent_WebModule_BridgePromiseManagerFactory(WebModule module,
      Provider<CommunityWebView> webViewProvider) {
    this.module = module;
    this.webViewProvider = webViewProvider;
  }

  @Override
  public BridgePromiseManager get() {
    // DoubleCheck.lazy wraps the provider so that its first get() resolves the web view and later
    // calls return that same value. A new Lazy is made on each factory call, so that caching
    // belongs to one returned manager only.
    return Preconditions.checkNotNull(module.bridgePromiseManager(DoubleCheck.lazy(webViewProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_BridgePromiseManagerFactory create(WebModule module,
      Provider<CommunityWebView> webViewProvider) {
    return new WebActivityComponent_WebModule_BridgePromiseManagerFactory(module, webViewProvider);
  }

  public static BridgePromiseManager proxyBridgePromiseManager(WebModule instance,
      Lazy<CommunityWebView> webView) {
    return Preconditions.checkNotNull(instance.bridgePromiseManager(webView), "Cannot return null from a non-@Nullable @Provides method");
  }
}

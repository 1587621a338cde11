/*
 * Supplies a PromiseJsInterface from WebModule.promiseJsInterface. That method receives the
 * CommunityWebView wrapped in a dagger Lazy rather than the view itself, so the view is resolved
 * only on the interface's first request for it.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.dagger.WebActivityComponent.WebModule;
import com.obnerex.community.webview.CommunityWebView;
import com.obnerex.community.webview.PromiseJsInterface;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_PromiseJsInterfaceFactory implements Factory<PromiseJsInterface> {
  private final WebModule module;

  private final Provider<CommunityWebView> webViewProvider;

  public WebActivityComponent_WebModule_PromiseJsInterfaceFactory(WebModule module,
      Provider<CommunityWebView> webViewProvider) {
    this.module = module;
    this.webViewProvider = webViewProvider;
  }

  @Override
  public PromiseJsInterface get() {
    // DoubleCheck.lazy makes a fresh Lazy for each call. Within that Lazy, the first get() asks
    // webViewProvider and later calls reuse the result. A null module result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.promiseJsInterface(DoubleCheck.lazy(webViewProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_PromiseJsInterfaceFactory create(WebModule module,
      Provider<CommunityWebView> webViewProvider) {
    return new WebActivityComponent_WebModule_PromiseJsInterfaceFactory(module, webViewProvider);
  }

  /**
   * The caller supplies its own Lazy, so its caching is whatever that Lazy does.
   */
  public static PromiseJsInterface proxyPromiseJsInterface(WebModule instance,
      Lazy<CommunityWebView> webView) {
    return Preconditions.checkNotNull(instance.promiseJsInterface(webView), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies the WebViewClientErrorHandler by calling WebModule.receivedErrorHandler with a Logger
 * from its provider. get() and the static proxyReceivedErrorHandler lead to the same module method
 * and the same null check.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.dagger.WebActivityComponent.WebModule;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.webview.WebViewClientErrorHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_ReceivedErrorHandlerFactory implements Factory<WebViewClientErrorHandler> {
  private final WebModule module;

  private final Provider<Logger> loggerProvider;

  public WebActivityComponent_WebModule_ReceivedErrorHandlerFactory(WebModule module,
      Provider<Logger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public WebViewClientErrorHandler get() {
    // The Logger is fetched on every call and nothing is cached here. A null handler from the
    // module throws NullPointerException with this message instead of being injected.
    return Preconditions.checkNotNull(module.receivedErrorHandler(loggerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_ReceivedErrorHandlerFactory create(WebModule module,
      Provider<Logger> loggerProvider) {
    return new WebActivityComponent_WebModule_ReceivedErrorHandlerFactory(module, loggerProvider);
  }

  /**
   * Takes a Logger that is already resolved instead of its provider.
   */
  public static WebViewClientErrorHandler proxyReceivedErrorHandler(WebModule instance,
      Logger logger) {
    return Preconditions.checkNotNull(instance.receivedErrorHandler(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}

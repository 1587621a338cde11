/*
 * Builds the CommunityWebViewClient through WebModule.webViewClient, which takes seven
 * dependencies: the web view engine, a Logger, a UserManager, a WebviewSuperCharger, a
 * JsInterfaceManager, a BootConfig and a WebViewClientErrorHandler. get() resolves each from its
 * provider on every call, while proxyWebViewClient takes all seven ready-made, and both end in the
 * same non-null check. The error handler type is also supplied by a WebModule factory in this
 * package. Which provider fills that field is set by whoever calls create.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.dagger.WebActivityComponent.WebModule;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.UserManager;
import com.obnerex.community.supercharger.WebviewSuperCharger;
import com.obnerex.community.webview.CommunityWebViewClient;
import com.obnerex.community.webview.CommunityWebViewEngine;
import com.obnerex.community.webview.JsInterfaceManager;
import com.obnerex.community.webview.WebViewClientErrorHandler;
import com.salesforce.androidsdk.config.BootConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_WebViewClientFactory implements Factory<CommunityWebViewClient> {
  private final WebModule module;

  private final Provider<CommunityWebViewEngine> engineProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<WebviewSuperCharger> superChargerProvider;

  private final Provider<JsInterfaceManager> jsInterfaceManagerProvider;

  private final Provider<BootConfig> bootConfigProvider;

  /**
   * Whether the client gets the same handler across calls depends on this provider's binding, as
   * the factory keeps no copy.
   */
  private final Provider<WebViewClientErrorHandler> errorHandlerProvider;

  /**
   * Parameters follow the module method's argument order, and create and proxyWebViewClient keep
   * that order too.
   */
  public WebActivityComponent_WebModule_WebViewClientFactory(WebModule module,
      Provider<CommunityWebViewEngine> engineProvider, Provider<Logger> loggerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<WebviewSuperCharger> superChargerProvider,
      Provider<JsInterfaceManager> jsInterfaceManagerProvider,
      Provider<BootConfig> bootConfigProvider,
      Provider<WebViewClientErrorHandler> errorHandlerProvider) {
    this.module = module;
    this.engineProvider = engineProvider;
    this.loggerProvider = loggerProvider;
    this.userManagerProvider = userManagerProvider;
    this.superChargerProvider = superChargerProvider;
    this.jsInterfaceManagerProvider = jsInterfaceManagerProvider;
    this.bootConfigProvider = bootConfigProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public CommunityWebViewClient get() {
    // Providers are queried in field order, engine first and errorHandler last, and if any one
    // throws, the later ones are not asked. A null client from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.webViewClient(engineProvider.get(), loggerProvider.get(), userManagerProvider.get(), superChargerProvider.get(), jsInterfaceManagerProvider.get(), bootConfigProvider.get(), errorHandlerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_WebViewClientFactory create(WebModule module,
      Provider<CommunityWebViewEngine> engineProvider, Provider<Logger> loggerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<WebviewSuperCharger> superChargerProvider,
      Provider<JsInterfaceManager> jsInterfaceManagerProvider,
      Provider<BootConfig> bootConfigProvider,
      Provider<WebViewClientErrorHandler> errorHandlerProvider) {
    return new WebActivityComponent_WebModule_WebViewClientFactory(module, engineProvider, loggerProvider, userManagerProvider, superChargerProvider, jsInterfaceManagerProvider, bootConfigProvider, errorHandlerProvider);
  }

  /**
   * Hands the seven arguments straight to the module method without touching any provider, then
   * applies the same null check as get().
   */
  public static CommunityWebViewClient proxyWebViewClient(WebModule instance,
      CommunityWebViewEngine engine, Logger logger, UserManager userManager,
      WebviewSuperCharger superCharger, JsInterfaceManager jsInterfaceManager,
      BootConfig bootConfig, WebViewClientErrorHandler errorHandler) {
    return Preconditions.checkNotNull(instance.webViewClient(engine, logger, userManager, superCharger, jsInterfaceManager, bootConfig, errorHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}

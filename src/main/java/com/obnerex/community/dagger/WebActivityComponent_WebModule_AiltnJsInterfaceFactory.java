/*
 * Builds an AiltnJsInterface through WebModule.ailtnJsInterface from four dependencies: a Logger,
 * a NetworkConnectivity, an AiltnSendLogsHandler and a UserManager. One provider is held per
 * dependency, and all four are resolved each time get() runs. Whether those results are shared or
 * fresh depends on how the providers are bound, not on this class. proxyAiltnJsInterface takes the
 * four values already resolved and applies the same null check.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.ailtn.AiltnJsInterface;
import com.obnerex.community.ailtn.AiltnSendLogsHandler;
import com.obnerex.community.ailtn.NetworkConnectivity;
import com.obnerex.community.dagger.WebActivityComponent.WebModule;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_AiltnJsInterfaceFactory implements Factory<AiltnJsInterface> {
  private final WebModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<AiltnSendLogsHandler> ailtnSendLogsHandlerProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * Parameter order matches the module method's argument order, and create and the proxy keep that
   * order as well.
   */
  public WebActivityComponent_WebModule_AiltnJsInterfaceFactory(WebModule module,
      Provider<Logger> loggerProvider, Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<AiltnSendLogsHandler> ailtnSendLogsHandlerProvider,
      Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.ailtnSendLogsHandlerProvider = ailtnSendLogsHandlerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public AiltnJsInterface get() {
    // Arguments are evaluated left to right, so an exception from one provider means the later
    // providers are never asked. A null module result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.ailtnJsInterface(loggerProvider.get(), networkConnectivityProvider.get(), ailtnSendLogsHandlerProvider.get(), userManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_AiltnJsInterfaceFactory create(WebModule module,
      Provider<Logger> loggerProvider, Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<AiltnSendLogsHandler> ailtnSendLogsHandlerProvider,
      Provider<UserManager> userManagerProvider) {
    return new WebActivityComponent_WebModule_AiltnJsInterfaceFactory(module, loggerProvider, networkConnectivityProvider, ailtnSendLogsHandlerProvider, userManagerProvider);
  }

  /**
   * Skips the providers and passes each argument straight to the module method.
   */
  public static AiltnJsInterface proxyAiltnJsInterface(WebModule instance, Logger logger,
      NetworkConnectivity networkConnectivity, AiltnSendLogsHandler ailtnSendLogsHandler,
      UserManager userManager) {
    return Preconditions.checkNotNull(instance.ailtnJsInterface(logger, networkConnectivity, ailtnSendLogsHandler, userManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

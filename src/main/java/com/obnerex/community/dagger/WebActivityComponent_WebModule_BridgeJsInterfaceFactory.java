/*
 * Assembles a BridgeJsInterface by handing WebModule.bridgeJsInterface five dependencies. get()
 * resolves them from providers on every call, while proxyBridgeJsInterface accepts them
 * ready-made, and both end in the same non-null check. BridgePromiseManager, ActionDispatcher and
 * NativeDownloadManager also have WebModule factories in this package. Which provider feeds each
 * field here is decided by whoever calls create.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.bridge.ActionDispatcher;
import com.obnerex.community.bridge.BridgeJsInterface;
import com.obnerex.community.bridge.BridgePromiseManager;
import com.obnerex.community.dagger.WebActivityComponent.WebModule;
import com.obnerex.community.downloads.NativeDownloadManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_BridgeJsInterfaceFactory implements Factory<BridgeJsInterface> {
  private final WebModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * Whether each get() sees the same BridgePromiseManager depends on this provider's binding,
   * because this factory caches nothing.
   */
  private final Provider<BridgePromiseManager> promiseManagerProvider;

  private final Provider<ActionDispatcher> actionDispatcherProvider;

  private final Provider<NativeDownloadManager> nativeDownloadManagerProvider;

  public WebActivityComponent_WebModule_BridgeJsInterfaceFactory(WebModule module,
      Provider<Logger> loggerProvider, Provider<UserManager> userManagerProvider,
      Provider<BridgePromiseManager> promiseManagerProvider,
      Provider<ActionDispatcher> actionDispatcherProvider,
      Provider<NativeDownloadManager> nativeDownloadManagerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.userManagerProvider = userManagerProvider;
    this.promiseManagerProvider = promiseManagerProvider;
    this.actionDispatcherProvider = actionDispatcherProvider;
    this.nativeDownloadManagerProvider = nativeDownloadManagerProvider;
  }

  @Override
  public BridgeJsInterface get() {
    // Providers are called in field order, logger first and nativeDownloadManager last, and any
    // exception stops the rest. A null from the module throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.bridgeJsInterface(loggerProvider.get(), userManagerProvider.get(), promiseManagerProvider.get(), actionDispatcherProvider.get(), nativeDownloadManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equivalent to the constructor, taking its arguments in the same order.
   */
  public static WebActivityComponent_WebModule_BridgeJsInterfaceFactory create(WebModule module,
      Provider<Logger> loggerProvider, Provider<UserManager> userManagerProvider,
      Provider<BridgePromiseManager> promiseManagerProvider,
      Provider<ActionDispatcher> actionDispatcherProvider,
      Provider<NativeDownloadManager> nativeDownloadManagerProvider) {
    return new WebActivityComponent_WebModule_BridgeJsInterfaceFactory(module, loggerProvider, userManagerProvider, promiseManagerProvider, actionDispatcherProvider, nativeDownloadManagerProvider);
  }

  /**
   * For callers that already hold all five dependencies; no provider is consulted.
   */
  public static BridgeJsInterface proxyBridgeJsInterface(WebModule instance, Logger logger,
      UserManager userManager, BridgePromiseManager promiseManager,
      ActionDispatcher actionDispatcher, NativeDownloadManager nativeDownloadManager) {
    return Preconditions.checkNotNull(instance.bridgeJsInterface(logger, userManager, promiseManager, actionDispatcher, nativeDownloadManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

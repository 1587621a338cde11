/*
 * Supplies AccessFaultManager instances to Dagger by calling WebModule.accessFaultManager with a
 * UserManager and a Logger taken from their providers on each request. The instance path through
 * get() and the static path through proxyAccessFaultManager reach the same module method and the
 * same non-null check.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.dagger.WebActivityComponent.WebModule;
import com.obnerex.community.faultcheck.AccessFaultManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_AccessFaultManagerFactory implements Factory<AccessFaultManager> {
  private final WebModule module;

  /**
   * Queried anew on every get(), because this class keeps no resolved value of its own.
   */
  private final Provider<UserManager> userManagerProvider;

  private final Provider<Logger> loggerProvider;

  public WebActivityComponent_WebModule_AccessFaultManagerFactory(WebModule module,
      Provider<UserManager> userManagerProvider, Provider<Logger> loggerProvider) {
    this.module = module;
    this.userManagerProvider = userManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AccessFaultManager get() {
    // The providers are asked left to right, UserManager before Logger. A null result from the
    // module throws NullPointerException with the quoted message instead of reaching the caller.
    return Preconditions.checkNotNull(module.accessFaultManager(userManagerProvider.get(), loggerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_AccessFaultManagerFactory create(WebModule module,
      Provider<UserManager> userManagerProvider, Provider<Logger> loggerProvider) {
    return new WebActivityComponent_WebModule_AccessFaultManagerFactory(module, userManagerProvider, loggerProvider);
  }

  public static AccessFaultManager proxyAccessFaultManager(WebModule instance, UserManager userManager, Logger logger) {
    return Preconditions.checkNotNull(instance.accessFaultManager(userManager, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}

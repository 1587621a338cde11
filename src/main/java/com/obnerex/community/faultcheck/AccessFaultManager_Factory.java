/*
 * Dagger factory that builds an AccessFaultManager from a UserManager and a Logger, each supplied
 * by a provider. get() asks both providers afresh on every call, so the providers, not this class,
 * decide whether instances are reused.
 */
package com.obnerex.community.faultcheck;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccessFaultManager_Factory implements Factory<AccessFaultManager> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<Logger> loggerProvider;

  public AccessFaultManager_Factory(Provider<UserManager> userManagerProvider,
      Provider<Logger> loggerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AccessFaultManager get() {
    // Each call constructs a new manager, passing the user manager first and then the logger, in
    // constructor order.
    return
        new AccessFaultManager(userManagerProvider.get(), loggerProvider.get());
  }

  public static AccessFaultManager_Factory create(Provider<UserManager> userManagerProvider,
      Provider<Logger> loggerProvider) {
    return new AccessFaultManager_Factory(userManagerProvider, loggerProvider);
  }
}

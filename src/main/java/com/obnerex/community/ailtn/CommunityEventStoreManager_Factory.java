/*
 * Creates a CommunityEventStoreManager for Dagger by taking a Logger and a UserManager from their
 * providers. The constructor and create only store the providers, and every get() call resolves
 * both again and constructs a new manager.
 */
package com.obnerex.community.ailtn;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityEventStoreManager_Factory implements Factory<CommunityEventStoreManager> {
  private final Provider<Logger> loggerProvider;

  private final Provider<UserManager> userManagerProvider;

  public CommunityEventStoreManager_Factory(Provider<Logger> loggerProvider,
      Provider<UserManager> userManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public CommunityEventStoreManager get() {
    // The logger is fetched before the user manager, since Java evaluates arguments left to right.
    return new CommunityEventStoreManager(loggerProvider.get(), userManagerProvider.get());
  }

  public static CommunityEventStoreManager_Factory create(Provider<Logger> loggerProvider,
      Provider<UserManager> userManagerProvider) {
    return new CommunityEventStoreManager_Factory(loggerProvider, userManagerProvider);}
}

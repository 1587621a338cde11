/*
 * Adapts the module's communityEventStoreManager method to a Dagger Factory for
 * CommunityEventStoreManager. The factory keeps the module together with providers for Logger and
 * UserManager. get resolves both providers, hands the values to the module method and rejects a
 * null result with a NullPointerException.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.ailtn.CommunityEventStoreManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AiltnModule_CommunityEventStoreManagerFactory implements Factory<CommunityEventStoreManager> {
  private final AiltnModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<UserManager> userManagerProvider;

  public AiltnModule_CommunityEventStoreManagerFactory(AiltnModule module,
      Provider<Logger> loggerProvider, Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public CommunityEventStoreManager get() {
    // Java evaluates arguments left to right, so the Logger is fetched before the UserManager, and
    // both providers are asked again on each get call. Whether the store manager is new each time
    // depends on the module method.
    return Preconditions.checkNotNull(module.communityEventStoreManager(loggerProvider.get(), userManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AiltnModule_CommunityEventStoreManagerFactory create(AiltnModule module,
      Provider<Logger> loggerProvider, Provider<UserManager> userManagerProvider) {
    return new AiltnModule_CommunityEventStoreManagerFactory(module, loggerProvider, userManagerProvider);
  }

  /**
   * For callers that already hold a Logger and a UserManager. It makes the same module call with
   * the same null check, and no providers are involved.
   */
  public static CommunityEventStoreManager proxyCommunityEventStoreManager(AiltnModule instance,
      Logger logger, UserManager userManager) {
    return Preconditions.checkNotNull(instance.communityEventStoreManager(logger, userManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

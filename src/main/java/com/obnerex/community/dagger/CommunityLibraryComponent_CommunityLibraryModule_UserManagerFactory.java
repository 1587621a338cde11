/*
 * Supplies UserManager instances by passing a CommunitySDKManager, taken from its provider on each
 * get, to the module's userManager method and rejecting a null result. The SDK manager in turn
 * receives UserManager only through a Lazy, which lets the two depend on each other without one
 * having to exist before the other is created.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.sdk.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_UserManagerFactory implements Factory<UserManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_UserManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public UserManager get() {
    // Each call asks the provider again, and no UserManager is kept by this factory.
    return proxyUserManager(module, sdkManagerProvider.get());
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_UserManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_UserManagerFactory(module, sdkManagerProvider);
  }

  public static UserManager proxyUserManager(
      CommunityLibraryComponent.CommunityLibraryModule instance,
      CommunitySDKManager sdkManager) {
    return Preconditions.checkNotNull(instance.userManager(sdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies the CommunitySDKManager from the module's sdkManager method, which receives the
 * AndroidFacade3 as a ready object but gets the DevActionManager, UserManager, DrawerManager and
 * Logger only as Lazy handles. get wraps each of those four providers with DoubleCheck.lazy, so
 * none of them is built while the SDK manager is being created. Each is resolved on its first
 * Lazy.get call, and that Lazy returns the same object afterwards. This matters because
 * UserManager is itself made from a CommunitySDKManager in its own factory, so resolving it
 * eagerly here would need an SDK manager before one exists.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.drawer.DrawerManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.sdk.DevActionManager;
import com.obnerex.community.sdk.UserManager;
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_SdkManagerFactory implements Factory<CommunitySDKManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<DevActionManager> devActionManagerProvider;

  private final Provider<AndroidFacade3> facadeProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<DrawerManager> drawerManagerProvider;

  private final Provider<Logger> loggerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_SdkManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<DevActionManager> devActionManagerProvider,
      Provider<AndroidFacade3> facadeProvider, Provider<UserManager> userManagerProvider,
      Provider<DrawerManager> drawerManagerProvider, Provider<Logger> loggerProvider) {
    this.module = module;
    this.devActionManagerProvider = devActionManagerProvider;
    this.facadeProvider = facadeProvider;
    this.userManagerProvider = userManagerProvider;
    this.drawerManagerProvider = drawerManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CommunitySDKManager get() {
    // Fresh Lazy wrappers are made on every get, so two SDK managers created by two calls do not
    // share memoized dependencies unless the providers themselves return shared objects.
    return proxySdkManager(module, DoubleCheck.lazy(devActionManagerProvider), facadeProvider.get(), DoubleCheck.lazy(userManagerProvider), DoubleCheck.lazy(drawerManagerProvider), DoubleCheck.lazy(loggerProvider));
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_SdkManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<DevActionManager> devActionManagerProvider,
      Provider<AndroidFacade3> facadeProvider, Provider<UserManager> userManagerProvider,
      Provider<DrawerManager> drawerManagerProvider, Provider<Logger> loggerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_SdkManagerFactory(module, devActionManagerProvider, facadeProvider, userManagerProvider, drawerManagerProvider, loggerProvider);
  }

  /**
   * Callers that already hold Lazy handles can invoke this directly, and the null check still
   * applies.
   */
  public static CommunitySDKManager proxySdkManager(
      CommunityLibraryComponent.CommunityLibraryModule instance,
      Lazy<DevActionManager> devActionManager, AndroidFacade3 facade,
      Lazy<UserManager> userManager, Lazy<DrawerManager> drawerManager, Lazy<Logger> logger) {
    return Preconditions.checkNotNull(instance.sdkManager(devActionManager, facade, userManager, drawerManager, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}

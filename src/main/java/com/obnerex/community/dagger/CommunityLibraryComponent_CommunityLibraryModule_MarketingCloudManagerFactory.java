/*
 * Supplies MarketingCloudManager instances from the module's marketingCloudManager method, feeding
 * it an AndroidFacade3 and a CommunitySDKManager pulled from their providers each time get runs.
 * The static proxyMarketingCloudManager carries the null check, so direct callers holding resolved
 * values get the same guarantee as get. The factory keeps only the module and the two providers,
 * all final and set once in the constructor.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.app.MarketingCloudManager;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_MarketingCloudManagerFactory implements Factory<MarketingCloudManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<AndroidFacade3> facadeProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_MarketingCloudManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<AndroidFacade3> facadeProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.facadeProvider = facadeProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public MarketingCloudManager get() {
    return proxyMarketingCloudManager(module, facadeProvider.get(), sdkManagerProvider.get());
  }

  /**
   * Equivalent to calling the constructor: the module and providers are stored as given, and a
   * null module fails only later, when get reaches the module method.
   */
  public static CommunityLibraryComponent_CommunityLibraryModule_MarketingCloudManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<AndroidFacade3> facadeProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_MarketingCloudManagerFactory(module, facadeProvider, sdkManagerProvider);
  }

  public static MarketingCloudManager proxyMarketingCloudManager(
      CommunityLibraryComponent.CommunityLibraryModule instance, AndroidFacade3 facade,
      CommunitySDKManager sdkManager) {
    return Preconditions.checkNotNull(instance.marketingCloudManager(facade, sdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

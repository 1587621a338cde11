/*
 * Produces a Salesforce SDK BootConfig through the nested module's bootConfig method, which
 * receives a CommunitySDKManager taken from a provider. The factory adds only the non-null check:
 * a null BootConfig throws a NullPointerException with the shown message.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.sdk.CommunitySDKManager;
import com.salesforce.androidsdk.config.BootConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_BootConfigFactory implements Factory<BootConfig> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  /**
   * Supplies the CommunitySDKManager that bootConfig receives as its argument. The factory asks
   * this provider once per get call.
   */
  private final Provider<CommunitySDKManager> salesforcesdkManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_BootConfigFactory(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<CommunitySDKManager> salesforcesdkManagerProvider) {
    this.module = module;
    this.salesforcesdkManagerProvider = salesforcesdkManagerProvider;
  }

  @Override
  public BootConfig get() {
    // The SDK manager is resolved before the module method runs. A failing SDK manager provider
    // therefore prevents the bootConfig call entirely.
    return Preconditions.checkNotNull(module.bootConfig(salesforcesdkManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_BootConfigFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<CommunitySDKManager> salesforcesdkManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_BootConfigFactory(module, salesforcesdkManagerProvider);
  }

  /**
   * For callers that already have a CommunitySDKManager. It bypasses the provider and applies the
   * same rule against null.
   */
  public static BootConfig proxyBootConfig(CommunityLibraryComponent.CommunityLibraryModule instance,
      CommunitySDKManager salesforcesdkManager) {
    return Preconditions.checkNotNull(instance.bootConfig(salesforcesdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies the LoginServerManager by passing a CommunitySDKManager, resolved from its provider at
 * request time, to the module's loginServerManager method. get and the static
 * proxyLoginServerManager share one path, with get adding only the provider lookup, and nothing is
 * stored between calls.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.sdk.CommunitySDKManager;
import com.salesforce.androidsdk.config.LoginServerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunityLibraryComponent_CommunityLibraryModule_LoginServerManagerFactory implements Factory<LoginServerManager> {
  private final CommunityLibraryComponent.CommunityLibraryModule module;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityLibraryComponent_CommunityLibraryModule_LoginServerManagerFactory(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public LoginServerManager get() {
    // The provider is asked again on every request, so whether the same SDK manager comes back
    // each time depends on the provider passed in.
    return proxyLoginServerManager(module, sdkManagerProvider.get());
  }

  public static CommunityLibraryComponent_CommunityLibraryModule_LoginServerManagerFactory create(
      CommunityLibraryComponent.CommunityLibraryModule module,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityLibraryComponent_CommunityLibraryModule_LoginServerManagerFactory(module, sdkManagerProvider);
  }

  public static LoginServerManager proxyLoginServerManager(
      CommunityLibraryComponent.CommunityLibraryModule instance,
      CommunitySDKManager sdkManager) {
    // checkNotNull throws a NullPointerException carrying this message when the module method
    // returns null, so callers of get never receive null.
    return Preconditions.checkNotNull(instance.loginServerManager(sdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Sets CommunityWebChromeClient's sdkManager field after construction. injectMembers takes the
 * manager from the stored provider, while the static injectSdkManager takes it as an argument; the
 * client's factory calls the static form directly.
 */
package com.obnerex.community.webview;

import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommunityWebChromeClient_MembersInjector implements MembersInjector<CommunityWebChromeClient> {
  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityWebChromeClient_MembersInjector(Provider<CommunitySDKManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  public static MembersInjector<CommunityWebChromeClient> create(
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityWebChromeClient_MembersInjector(sdkManagerProvider);
  }

  @Override
  public void injectMembers(CommunityWebChromeClient instance) {
    injectSdkManager(instance, sdkManagerProvider.get());
  }

  public static void injectSdkManager(CommunityWebChromeClient instance,
      CommunitySDKManager sdkManager) {
    // The field is assigned directly, so it must stay visible to this package, and a null manager
    // is stored as given.
    instance.sdkManager = sdkManager;
  }
}

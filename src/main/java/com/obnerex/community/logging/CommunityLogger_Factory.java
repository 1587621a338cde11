/*
 * Dagger factory for CommunityLogger that hands the logger its CommunitySDKManager provider
 * wrapped in DoubleCheck.lazy.
 */
package com.obnerex.community.logging;

import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityLogger_Factory implements Factory<CommunityLogger> {
  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityLogger_Factory(Provider<CommunitySDKManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public CommunityLogger get() {
    // The lazy wrapper defers the SDK manager lookup until the logger first calls get() on it,
    // then caches that one instance for later calls.
    return new CommunityLogger(DoubleCheck.lazy(sdkManagerProvider));
  }

  public static CommunityLogger_Factory create(Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityLogger_Factory(sdkManagerProvider);
  }
}

/*
 * Adapts LoggingModule's logger method to Dagger's Factory, so a graph can ask a provider for a
 * Logger. Each get calls the module again and hands it a Lazy over the SDK manager provider.
 * proxyLogger does the same work for a caller that already holds a module and a Lazy.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggingModule_LoggerFactory implements Factory<Logger> {
  private final LoggingModule module;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public LoggingModule_LoggerFactory(LoggingModule module, Provider<CommunitySDKManager> sdkManagerProvider) {
    this.module = module;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public Logger get() {
    // Wrapping the provider in a Lazy means building the logger never resolves the SDK manager
    // itself, and a null logger throws NullPointerException.
    return Preconditions.checkNotNull(module.logger(DoubleCheck.lazy(sdkManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoggingModule_LoggerFactory create(LoggingModule module, Provider<CommunitySDKManager> sdkManagerProvider) {
    return new LoggingModule_LoggerFactory(module, sdkManagerProvider);
  }

  /**
   * Calls {@link LoggingModule#logger(Lazy)} directly, without creating a
   * {@link LoggingModule_LoggerFactory} instance.
   */
  public static Logger proxyLogger(LoggingModule instance, Lazy<CommunitySDKManager> sdkManager) {
    // Same null rule as get, so both paths treat a null logger as an error.
    return Preconditions.checkNotNull(instance.logger(sdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds Biometrics through the module's biometrics method instead of through the constructor. It
 * resolves Logger, CommunitySDKManager and UserManager from providers and passes them in that
 * order. Unlike Biometrics_Factory above, this path passes no Application, so any application the
 * module needs must come from the module itself. A null result from the module throws a
 * NullPointerException.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.biometrics.Biometrics;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.sdk.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BiometricsModule_BiometricsFactory implements Factory<Biometrics> {
  /**
   * This is the module instance whose biometrics method produces the result. It is fixed when the
   * factory is created.
   */
  private final BiometricsModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public BiometricsModule_BiometricsFactory(BiometricsModule module,
      Provider<Logger> loggerProvider, Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public Biometrics get() {
    // The arguments are resolved left to right: the logger, then the SDK manager, then the user
    // manager. A provider that throws stops the call before the module method runs.
    return Preconditions.checkNotNull(module.biometrics(loggerProvider.get(), sdkManagerProvider.get(), userManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BiometricsModule_BiometricsFactory create(BiometricsModule module,
      Provider<Logger> loggerProvider, Provider<CommunitySDKManager> sdkManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new BiometricsModule_BiometricsFactory(module, loggerProvider, sdkManagerProvider, userManagerProvider);
  }

  /**
   * This entry point is for callers that already have the three dependencies. It calls the module
   * method directly and applies the same check that rejects null.
   */
  public static Biometrics proxyBiometrics(BiometricsModule instance, Logger logger,
      CommunitySDKManager sdkManager, UserManager userManager) {
    return Preconditions.checkNotNull(instance.biometrics(logger, sdkManager, userManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

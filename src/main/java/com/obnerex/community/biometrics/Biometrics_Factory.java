/*
 * Supplies Biometrics objects to the Dagger graph by calling the Biometrics constructor directly,
 * with one value from each of four providers: application, SDK manager, user manager and logger.
 * The static create method builds the factory from those providers, and each get call builds a new
 * Biometrics, while each provider decides whether the value it hands over is shared or new.
 */
package com.obnerex.community.biometrics;

import android.app.Application;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.sdk.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Biometrics_Factory implements Factory<Biometrics> {
  private final Provider<Application> applicationProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Logger> loggerProvider;

  public Biometrics_Factory(Provider<Application> applicationProvider,
      Provider<CommunitySDKManager> sdkManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<Logger> loggerProvider) {
    this.applicationProvider = applicationProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public Biometrics get() {
    // The providers are asked only here, not in the constructor, so a dependency is resolved when
    // a Biometrics is actually requested, and the providers are asked again on every call.
    return new Biometrics(applicationProvider.get(), sdkManagerProvider.get(), userManagerProvider.get(), loggerProvider.get());
  }

  public static Biometrics_Factory create(Provider<Application> applicationProvider,
      Provider<CommunitySDKManager> sdkManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<Logger> loggerProvider) {
    return new Biometrics_Factory(applicationProvider, sdkManagerProvider, userManagerProvider, loggerProvider);
  }
}

/*
 * Dagger factory that builds a WebviewSuperCharger from an Application, a Logger, a BoxStore and a
 * CommunitySDKManager, each supplied by its own provider.
 */
package com.obnerex.community.supercharger;

import android.app.Application;

import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class WebviewSuperCharger_Factory implements Factory<WebviewSuperCharger> {
  private final Provider<Application> applicationProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public WebviewSuperCharger_Factory(
      Provider<Application> applicationProvider, Provider<Logger> loggerProvider,
      Provider<BoxStore> boxStoreProvider, Provider<CommunitySDKManager> sdkManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.loggerProvider = loggerProvider;
    this.boxStoreProvider = boxStoreProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public WebviewSuperCharger get() {
    // Each call pulls all four dependencies from their providers at that moment and builds a new
    // instance; whether any of them are shared is decided by the providers. The argument order
    // must match the constructor's parameter order.
    return new WebviewSuperCharger(
        applicationProvider.get(),
        loggerProvider.get(),
        boxStoreProvider.get(),
        sdkManagerProvider.get());
  }

  /**
   * Static entry point that only wraps the four providers; nothing is resolved until get() is
   * called.
   */
  public static WebviewSuperCharger_Factory create(
      Provider<Application> applicationProvider,
      Provider<Logger> loggerProvider,
      Provider<BoxStore> boxStoreProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new WebviewSuperCharger_Factory(
        applicationProvider, loggerProvider, boxStoreProvider, sdkManagerProvider);
  }
}

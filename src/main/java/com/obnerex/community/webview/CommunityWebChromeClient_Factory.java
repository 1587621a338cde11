/*
 * Builds CommunityWebChromeClient objects: get() takes an activity, a logger and a parent engine
 * from their providers and passes them to the three-argument constructor. It then sets the
 * sdkManager field through CommunityWebChromeClient_MembersInjector before returning. Because of
 * that order, sdkManager is still unset while the constructor runs.
 */
package com.obnerex.community.webview;

import com.obnerex.community.activity.CommunitiesWebviewActivity;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.sdk.CommunitySDKManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityWebChromeClient_Factory implements Factory<CommunityWebChromeClient> {
  /**
   * Every get() call asks each provider for a value, so whether objects are fresh or shared
   * depends on the providers passed in.
   */
  private final Provider<CommunitiesWebviewActivity> activityProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<CommunityWebViewEngine> parentEngineProvider;

  private final Provider<CommunitySDKManager> sdkManagerProvider;

  public CommunityWebChromeClient_Factory(Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<Logger> loggerProvider, Provider<CommunityWebViewEngine> parentEngineProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    this.activityProvider = activityProvider;
    this.loggerProvider = loggerProvider;
    this.parentEngineProvider = parentEngineProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public CommunityWebChromeClient get() {
    // The engine is requested eagerly here. CommunityWebViewEngine_Factory takes this client only
    // through DoubleCheck.lazy, so building an engine does not first require a chrome client.
    CommunityWebChromeClient instance = new CommunityWebChromeClient(activityProvider.get(), loggerProvider.get(), parentEngineProvider.get());
    CommunityWebChromeClient_MembersInjector.injectSdkManager(instance, sdkManagerProvider.get());
    return instance;
  }

  public static CommunityWebChromeClient_Factory create(Provider<CommunitiesWebviewActivity> activityProvider,
      Provider<Logger> loggerProvider, Provider<CommunityWebViewEngine> parentEngineProvider,
      Provider<CommunitySDKManager> sdkManagerProvider) {
    return new CommunityWebChromeClient_Factory(activityProvider, loggerProvider, parentEngineProvider, sdkManagerProvider);
  }

  /**
   * The client built here has no sdkManager; a caller must set it afterwards, for example with
   * CommunityWebChromeClient_MembersInjector.injectSdkManager.
   */
  public static CommunityWebChromeClient newCommunityWebChromeClient(
      CommunitiesWebviewActivity activity, Logger logger, CommunityWebViewEngine parentEngine) {
    return new CommunityWebChromeClient(activity, logger, parentEngine);
  }
}
